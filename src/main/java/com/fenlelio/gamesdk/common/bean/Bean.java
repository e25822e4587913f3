package com.fenlelio.gamesdk.common.bean;

/**
 * 无数据的接口返回
 */
public class Bean {
}
