/*
 * Gson-mapped game configuration covering ads, the update prompt, the float-window list, WeChat
 * settings, statistics and logging switches, and login-screen options. Fields without
 * SerializedName map by their exact Java name. So ad_kg, ad_user_id and ad_unit_id keep snake
 * case, while the show fields and userAgree use camel-case keys.
 */
package com.fenlelio.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏配置接口返回
 */
public class GameConfigResult {
    /**
     * Int switches without an initializer read as 0 when their key is missing.
     */
    private int ad_kg;
    private String ad_user_id;
    private String ad_unit_id;
    @SerializedName("is_update")
    private int isUpdate;
    @SerializedName("update_url")
    private String updateUrl;
    @SerializedName("update_message")
    private String updateMessage;
    /**
     * Null when sdk_list is absent, so callers must check it before iterating.
     */
    @SerializedName("sdk_list")
    private List<FloatWindowDataBean> sdkList;
    @SerializedName("wx_app_id")
    private String wxAppId;
    @SerializedName("wx_icon_status")
    private int wxIconStatus;
    @SerializedName("open_statistics_sdk")
    private int openStatisticsSdk;
    @SerializedName("open_log")
    private int openLog;
    /**
     * Gson builds this class through its default constructor, so these initializers run. A missing
     * key therefore leaves 1 rather than 0.
     */
    private int showPepleAppeal = 1;//是否显示反沉迷申诉按钮
    private int showPhoneLogin = 1;//是否显示一键登录
    private int showFcmPhoto = 1;//是否显示适龄提示
    private int userAgree = 1;//协议默认勾选
    @SerializedName("phone_auth_key")
    private String phoneAuthKey;//一键登录SDK密钥

    public int getAd_kg() {
        return ad_kg;
    }

    public String getAd_user_id() {
        return ad_user_id;
    }

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public List<FloatWindowDataBean> getSdkList() {
        return sdkList;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public int getWxIconStatus() {
        return wxIconStatus;
    }

    public int getOpenStatisticsSdk() {
        return openStatisticsSdk;
    }

    public int getOpenLog() {
        return openLog;
    }

    public int getShowPepleAppeal() {
        return showPepleAppeal;
    }

    public int getShowPhoneLogin() {
        return showPhoneLogin;
    }

    public int getShowFcmPhoto() {
        return showFcmPhoto;
    }

    public int getUserAgree() {
        return userAgree;
    }

    public String getPhoneAuthKey() {
        return phoneAuthKey;
    }
}
