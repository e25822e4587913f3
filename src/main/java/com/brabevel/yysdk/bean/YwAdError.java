/*
 * Error value passed to reward-ad callbacks, holding an integer code, a message and an optional
 * extra message. Codes 1000 to 1009 are constants. The one- and two-argument constructors fill the
 * message from getMsgFromCode, whose switch maps each of those codes to a fixed text, and the
 * static factories just call the matching constructor. All three fields stay mutable through
 * setters.
 */
package com.brabevel.yysdk.bean;

import android.text.TextUtils;

public class YwAdError {
    /**
     * 关闭
     */
    public static final int ERROR_CODE_AD_CLOSE = 1000;

    /**
     * 广告应用id/广告代码位id为空
     */
    public static final int ERROR_CODE_AD_ID_EMPTY = 1001;

    /**
     * 广告没有加载或没有加载完成
     */
    public static final int ERROR_CODE_AD_NO_LOAD_COMPLETE = 1002;

    /**
     * 传入的activity为空
     */
    public static final int ERROR_CODE_NULL_ACTIVITY = 1003;

    /**
     * 激励视频播放失败
     */
    public static final int ERROR_CODE_VIDEO_PLAY_ERROR = 1004;

    /**
     * 创建广告订单失败
     */
    public static final int ERROR_CODE_CREATE_AD_ORDER_FAIL = 1005;

    /**
     * 广告订单id为空
     */
    public static final int ERROR_CODE_NULL_AD_ORDER_ID = 1006;
    /**
     * Has no doc comment, but getMsgFromCode gives it a message like the other codes.
     */
    public static final int ERROR_CODE_CONFIG_API_NO_RESPONSE = 1007;
    /**
     * 更新广告订单失败
     */
    public static final int ERROR_CODE_UPDATE_AD_ORDER_FAIL = 1008;
    /**
     * 广告SDK未初始化
     */
    public static final int ERROR_CODE_NO_INIT = 1009;

    /**
     * 错误码
     */
    private int code;
    /**
     * 错误信息
     */
    private String msg;
    /**
     * 额外的错误信息
     */
    private String extMsg;


    public YwAdError(int errorCode) {
        code = errorCode;
        // Example: new YwAdError(ERROR_CODE_NO_INIT) yields code 1009 with the not-initialized
        // text, and extMsg stays null.
        msg = getMsgFromCode(code);
    }

    public YwAdError(int errorCode, String extMsg) {
        code = errorCode;
        // The branches are exclusive. A null or empty extMsg fills msg from the code, while a
        // non-empty one is stored as extMsg and msg stays null. Example: (1004, "") gives the
        // video-play-failure text; (1004, "timeout") gives msg null and extMsg "timeout".
        if (TextUtils.isEmpty(extMsg)) {
            msg = getMsgFromCode(code);
        } else {
            this.extMsg = extMsg;
        }
    }

    public YwAdError(int code, String msg, String extMsg) {
        this.code = code;
        // No lookup happens here: msg is taken as given, even for one of the defined codes.
        this.msg = msg;
        this.extMsg = extMsg;
    }

    public static YwAdError errorWithAdError(int code, String msg, String extMsg) {
        return new YwAdError(code, msg, extMsg);
    }

    public static YwAdError errorWithCode(int code) {
        return new YwAdError(code);
    }

    public static YwAdError errorWithCode(int errorCode, String extMsg) {
        return new YwAdError(errorCode, extMsg);
    }

    public int getCode() {
        return code;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtMsg(String extMsg) {
        this.extMsg = extMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "YwAdError{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", extMsg='" + extMsg + '\'' +
                '}';
    }

    /**
     * Codes outside 1000 to 1009 reach default and yield an empty message rather than null.
     */
    private String getMsgFromCode(int errorCode) {
        switch (errorCode) {
            case ERROR_CODE_AD_CLOSE:
                return "当前广告开关状态为关闭";
            case ERROR_CODE_AD_ID_EMPTY:
                return "app_id 或 unit_id 为空";
            case ERROR_CODE_AD_NO_LOAD_COMPLETE:
                return "广告未加载或未加载完成";
            case ERROR_CODE_NULL_ACTIVITY:
                return "传入的activity为空";
            case ERROR_CODE_VIDEO_PLAY_ERROR:
                return "视频播放失败";
            case ERROR_CODE_CREATE_AD_ORDER_FAIL:
                return "创建广告订单失败";
            case ERROR_CODE_UPDATE_AD_ORDER_FAIL:
                return "更新广告订单失败";
            case ERROR_CODE_NULL_AD_ORDER_ID:
                return "广告订单id为空";
            case ERROR_CODE_CONFIG_API_NO_RESPONSE:
                return "配置接口未响应";
            case ERROR_CODE_NO_INIT:
                return "广告SDK未初始化";
            default:
                return "";
        }
    }
}
