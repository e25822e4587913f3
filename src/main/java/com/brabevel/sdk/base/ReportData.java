package com.brabevel.sdk.base;

/**
 * 统计插件的数据上报接收方（由SDK的日志模块实现）
 */
public interface ReportData {
}
