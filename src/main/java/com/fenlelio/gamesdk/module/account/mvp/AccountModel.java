/*
 * Turns each account action into one HTTP POST through HttpRequest, pairing an endpoint from Urls
 * with a form map and the bean class the response is parsed into. Results go straight to the
 * caller's CallBackListener, and nothing is cached or retried here. Every method except the
 * heartbeat uses HttpRequest.post, whose listener receives the parsed bean. The heartbeat uses
 * postResult, so the caller receives the ResponseResult wrapper and can inspect its code.
 */
package com.fenlelio.gamesdk.module.account.mvp;

import com.fenlelio.gamesdk.common.bean.Bean;
import com.fenlelio.gamesdk.common.bean.CheckRealNameResult;
import com.fenlelio.gamesdk.common.bean.LoginResult;
import com.fenlelio.gamesdk.common.bean.ResponseResult;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.HttpRequest;
import com.fenlelio.gamesdk.common.net.request.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号接口
 */
public class AccountModel {

    /**
     * Builds a map from alternating key and value arguments, stepping two at a time. For example,
     * params("mobile", m, "type", t) gives {mobile=m, type=t}, and no arguments give an empty map.
     * An odd trailing key with no value is dropped, a repeated key keeps its last value, and
     * HashMap keeps no order.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * 账号密码登录
     */
    public void loadUsernameLogin(String username, String password, CallBackListener<LoginResult> listener) {
        // Credentials go as the plain form fields username and password; registration sends the
        // same two keys.
        HttpRequest.post(Urls.ACCOUNT_LOGIN, params("username", username, "password", password), LoginResult.class, listener);
    }

    /**
     * 账号注册
     */
    public void loadUsernameRegister(String username, String password, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.ACCOUNT_REGISTER, params("username", username, "password", password), LoginResult.class, listener);
    }

    /**
     * 游客随机注册
     */
    public void loadRandomRegistration(CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.RANDOM_REGISTER, params(), LoginResult.class, listener);
    }

    /**
     * 令牌登录
     */
    public void loadTokenLogin(String token, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.TOKEN_LOGIN, params("token", token), LoginResult.class, listener);
    }

    /**
     * 获取短信验证码 type: login 登录 / modify 修改密码
     */
    public void loadSMSCode(String mobile, String type, CallBackListener<Bean> listener) {
        HttpRequest.post(Urls.SMS_CODE, params("mobile", mobile, "type", type), Bean.class, listener);
    }

    /**
     * 手机验证码登录
     */
    public void loadPhoneCodeLogin(String mobile, String code, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.CODE_LOGIN, params("mobile", mobile, "code", code), LoginResult.class, listener);
    }

    /**
     * 忘记密码
     */
    public void loadForgetPassword(String mobile, String password, String code, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.FORGET_PASSWORD, params("mobile", mobile, "password", password, "code", code), LoginResult.class, listener);
    }

    /**
     * 一键登录：运营商令牌换游戏账号
     */
    public void loadOneKeyLogin(String mobile, String token, String code, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.ONE_KEY_LOGIN, params("mobile", mobile, "token", token, "code", code), LoginResult.class, listener);
    }

    /**
     * 第三方登录
     */
    public void loadThirdPartyLogin(String type, String token, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.THIRD_PARTY_LOGIN, params("type", type, "token", token), LoginResult.class, listener);
    }

    /**
     * 防沉迷心跳，返回码由调用方判断
     */
    public void loadHeartbeat(String token, CallBackListener<ResponseResult<LoginResult>> listener) {
        // The listener is typed on ResponseResult<LoginResult>, so the reply's code and data reach
        // the caller together instead of being split into success and failure here.
        HttpRequest.postResult(Urls.HEARTBEAT, params("token", token), LoginResult.class, listener);
    }

    /**
     * 是否需要实名
     */
    public void loadCheckRealName(String token, CallBackListener<CheckRealNameResult> listener) {
        HttpRequest.post(Urls.CHECK_REAL_NAME, params("token", token), CheckRealNameResult.class, listener);
    }

    /**
     * 提交实名信息
     */
    public void loadRealName(String token, String name, String idCard, CallBackListener<LoginResult> listener) {
        HttpRequest.post(Urls.REAL_NAME, params("token", token, "name", name, "id_card", idCard), LoginResult.class, listener);
    }
}
