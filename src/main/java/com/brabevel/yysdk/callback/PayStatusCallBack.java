/*
 * Three argument-free payment outcomes, with closing kept separate from failing.
 */
package com.brabevel.yysdk.callback;

/**
 * 支付结果
 */
public interface PayStatusCallBack {

    void paySuccessful();

    void payFailed();

    void closePay();
}
