/*
 * Holds a single int report result, which reads 0 until it is set.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * explain: 返回的数据类型
 */

public class ThirdPartyStatisticsSDKDataBean {

    private int report_result;

    public int getReport_result() {
        return report_result;
    }

    public void setReport_result(int report_result) {
        this.report_result = report_result;
    }

}
