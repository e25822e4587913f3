/*
 * Report object filled through setters. The class itself offers no way to read the values back.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 崩溃日志：error 首行，msg 完整堆栈，gv 游戏版本，sv SDK版本
 */
public class ErrorDataBean {
    private String error;
    private String msg;
    private String gv;
    private String sv;

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setGv(String gv) {
        this.gv = gv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }
}
