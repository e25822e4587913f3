/*
 * Carries account, order, update and login-option values in one mutable object, with identity and
 * tokens, order ids and amounts, payment and update flags, a list of FloatWindowDataBean entries,
 * and switches for real-name checks, phone binding and one-tap login. Fields are read and written
 * through plain getters and setters that store and return values as given, with no checks or
 * conversions. Both constructors leave the remaining fields at their declared defaults: null for
 * strings and the list, 0 for most ints, and 1 for showPepleAppeal, showPhoneLogin, canPhoneLogin
 * and showFcmPhoto.
 */
package com.fenlelio.gamesdk.common.bean;

import java.util.ArrayList;

/**
 * explain: 返回的数据类型
 */

public class UserDataBean {
    /**
     * Builds one line naming every field with its current value, including password, oauth_token,
     * access_token and phoneLoginKey as held; null strings print as 'null' inside the quotes, and
     * sdk_list prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "UserDataBean{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", is_idcard=" + is_idcard +
                ", force=" + force +
                ", is_adult=" + is_adult +
                ", oauth_token='" + oauth_token + '\'' +
                ", access_token='" + access_token + '\'' +
                ", password='" + password + '\'' +
                ", order_id='" + order_id + '\'' +
                ", cp_order_id='" + cp_order_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", cp_uid='" + cp_uid + '\'' +
                ", url='" + url + '\'' +
                ", amount='" + amount + '\'' +
                ", pay_amount='" + pay_amount + '\'' +
                ", pay_status=" + pay_status +
                ", ad_report=" + ad_report +
                ", display=" + display +
                ", payChannel='" + payChannel + '\'' +
                ", unique_code='" + unique_code + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", is_popup=" + is_popup +
                ", sdk_list=" + sdk_list +
                ", update_url='" + update_url + '\'' +
                ", update_message='" + update_message + '\'' +
                ", is_update=" + is_update +
                ", ad_kg=" + ad_kg +
                ", ad_user_id='" + ad_user_id + '\'' +
                ", ad_unit_id='" + ad_unit_id + '\'' +
                ", adOrderId='" + adOrderId + '\'' +
                ", can_play=" + can_play +
                ", rz_bs=" + rz_bs +
                ", userAgree=" + userAgree +
                ", bindMobileForce=" + bindMobileForce +
                ", showBindMobileForce=" + showBindMobileForce +
                ", showPepleAppeal=" + showPepleAppeal +
                ", showPhoneLogin=" + showPhoneLogin +
                ", canPhoneLogin=" + canPhoneLogin +
                ", showFcmPhoto=" + showFcmPhoto +
                ", phoneLoginKey='" + phoneLoginKey + '\'' +
                '}';
    }

    /**
     * Fills only code and message, so the other fields keep their declared defaults: strings and
     * the list are null, and int flags are 0 except the four initialised to 1.
     */
    public UserDataBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Leaves all fields at their declared defaults, including the four int fields that start at 1.
     */
    public UserDataBean() {
    }

    /**
     * uid : 用户id
     * name : 用户名
     */

    private String uid;
    private String name;
    private String mobile;
    /**
     * is_idcard, force and is_adult are plain ints; nothing here limits them to 0 and 1, and an
     * unset value reads as 0.
     */
    private int is_idcard;
    private int force;
    private int is_adult;
    private String oauth_token;
    private String access_token;
    /**
     * Held exactly as given and included in toString output.
     */
    private String password;
    private String order_id;
    private String cp_order_id;
    private String goods_id;//商品id
    private String goods_name;//商品名称
    private String cp_uid;
    private String url;
    /**
     * amount and pay_amount are kept as strings, so this class does no parsing or rounding;
     * callers must convert them if they need numbers.
     */
    private String amount;
    private String pay_amount;
    private int pay_status;
    private int ad_report;
    private int display;
    /**
     * Camel-case unlike the snake_case fields around it, so a mapper that matches on field names
     * reads it from a key spelled payChannel.
     */
    private String payChannel;
    /**
     * 用户的唯一标识
     */
    private String unique_code;

    /**
     * 错误码信息
     */
    private int code;
    private String message;

    private int is_popup;
    /**
     * Starts null, so getSdk_list returns null until setSdk_list is called.
     */
    private ArrayList<FloatWindowDataBean> sdk_list;

    private String update_url;

    private String update_message;
    /**
     * is_update, is_popup, ad_kg and the other int switches take any int value; this class
     * compares them against nothing.
     */
    private int is_update;
    private int ad_kg;
    private String ad_user_id;
    private String ad_unit_id;
    /**
     * Camel-case like payChannel, so a name-matching mapper looks for the key adOrderId.
     */
    private String adOrderId;
    private int can_play;//是否允许进入游戏
    private int rz_bs;//是否开启防沉迷

    public String getAccess_token() {
        return access_token;
    }

    public String getAdOrderId() {
        return adOrderId;
    }

    public int getAd_kg() {
        return ad_kg;
    }

    public int getAd_report() {
        return ad_report;
    }

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public String getAd_user_id() {
        return ad_user_id;
    }

    public String getAmount() {
        return amount;
    }

    public int getBindMobileForce() {
        return bindMobileForce;
    }

    public int getCanPhoneLogin() {
        return canPhoneLogin;
    }

    public int getCan_play() {
        return can_play;
    }

    public int getCode() {
        return code;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getCp_uid() {
        return cp_uid;
    }

    public int getDisplay() {
        return display;
    }

    public int getForce() {
        return force;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getIs_adult() {
        return is_adult;
    }

    public int getIs_idcard() {
        return is_idcard;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public int getIs_update() {
        return is_update;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPassword() {
        return password;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getPhoneLoginKey() {
        return phoneLoginKey;
    }

    public int getRz_bs() {
        return rz_bs;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this bean; may be null.
     */
    public ArrayList<FloatWindowDataBean> getSdk_list() {
        return sdk_list;
    }

    public int getShowBindMobileForce() {
        return showBindMobileForce;
    }

    public int getShowFcmPhoto() {
        return showFcmPhoto;
    }

    public int getShowPepleAppeal() {
        return showPepleAppeal;
    }

    public int getShowPhoneLogin() {
        return showPhoneLogin;
    }

    public String getUid() {
        return uid;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public String getUpdate_message() {
        return update_message;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getUrl() {
        return url;
    }

    public int getUserAgree() {
        return userAgree;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAdOrderId(String adOrderId) {
        this.adOrderId = adOrderId;
    }

    public void setAd_kg(int ad_kg) {
        this.ad_kg = ad_kg;
    }

    public void setAd_report(int ad_report) {
        this.ad_report = ad_report;
    }

    public void setAd_unit_id(String ad_unit_id) {
        this.ad_unit_id = ad_unit_id;
    }

    public void setAd_user_id(String ad_user_id) {
        this.ad_user_id = ad_user_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBindMobileForce(int bindMobileForce) {
        this.bindMobileForce = bindMobileForce;
    }

    public void setCanPhoneLogin(int canPhoneLogin) {
        this.canPhoneLogin = canPhoneLogin;
    }

    public void setCan_play(int can_play) {
        this.can_play = can_play;
    }

    /**
     * Any int is stored; there is no range check.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setCp_uid(String cp_uid) {
        this.cp_uid = cp_uid;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }

    public void setIs_idcard(int is_idcard) {
        this.is_idcard = is_idcard;
    }

    public void setIs_popup(int is_popup) {
        this.is_popup = is_popup;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setPhoneLoginKey(String phoneLoginKey) {
        this.phoneLoginKey = phoneLoginKey;
    }

    public void setRz_bs(int rz_bs) {
        this.rz_bs = rz_bs;
    }

    /**
     * Stores the given list by reference, so later changes to that list show up through
     * getSdk_list.
     */
    public void setSdk_list(ArrayList<FloatWindowDataBean> sdk_list) {
        this.sdk_list = sdk_list;
    }

    public void setShowBindMobileForce(int showBindMobileForce) {
        this.showBindMobileForce = showBindMobileForce;
    }

    public void setShowFcmPhoto(int showFcmPhoto) {
        this.showFcmPhoto = showFcmPhoto;
    }

    public void setShowPepleAppeal(int showPepleAppeal) {
        this.showPepleAppeal = showPepleAppeal;
    }

    public void setShowPhoneLogin(int showPhoneLogin) {
        this.showPhoneLogin = showPhoneLogin;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgree(int userAgree) {
        this.userAgree = userAgree;
    }

    //用户同意协议丶政策后最终赋值
    private int userAgree;
    //实名字段
    private int bindMobileForce; //是否强制绑定手机
    private int showBindMobileForce;//是否不绑手机号码不能进入游戏
    /**
     * Starts at 1 rather than 0, so it stays 1 unless setShowPepleAppeal is called;
     * showPhoneLogin, canPhoneLogin and showFcmPhoto below start at 1 the same way.
     */
    private int showPepleAppeal = 1;//是否显示反沉迷申诉按钮
    private int showPhoneLogin = 1;//是否显示一键登录
    private int canPhoneLogin = 1;//是否使用一键登录
    private int showFcmPhoto = 1;//是否显示实名认证照片信息
    //操作数据
    private String phoneLoginKey;//一键登录凭证（一键登录后，将收到的凭证在实名接口传上）

}
