/*
 * Validates user-center form input, then sends the matching request through HttpClient and reports
 * the outcome to a Boolean callback. Every network call goes through the private request helper.
 * It shows a loading view, runs the call on the io scheduler, switches back to the main thread,
 * hides the loading view and toasts any failure message. attach must be called before any request,
 * because the helper and its callbacks reach the view through view(). Input that fails a local
 * check is rejected with a toast, and the callback is never called. Successful mobile binds and
 * real-name checks are also written into UserConfig.
 */
package com.cytelix.game.plugin.channel.selfgame.component.user;

import android.text.TextUtils;

import com.cytelix.game.compat.TextCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.rxlite.Publisher;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.io.File;

/**
 * 用户中心的 Presenter。校验与提示同 MobilePresenter、RealNamePresenter、PayPresenter；
 * 列表接口成功后由 JacksonManager 取结果，所以这里只回调 true/false。
 */
public class UserPresenter implements UserConstract.Presenter {

    /**
     * Set by attach and cleared by detach; every request and its callbacks read it through view().
     */
    private UserConstract.View mView;

    @Override
    public void attach(UserConstract.View view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public UserConstract.View view() {
        return mView;
    }

    /**
     * This is the shared path for every call. onAction gets exactly one value per subscribed
     * request: the response's success() on a reply, or false on an error. It always arrives after
     * hideLoading and any toast.
     */
    private <T extends JsonCode> void request(Publisher<T> publisher, final Consumer<Boolean> onAction) {
        view().showLoading("与服务器通讯中");
        // subscribeOn moves the HTTP work to the io scheduler, and observeOn delivers both
        // callbacks on the main thread, where the view calls are made.
        publisher.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T jsonCode) {
                        view().hideLoading();
                        if (!jsonCode.success()) {
                            view().showToast(jsonCode.message());
                        }
                        onAction.accept(jsonCode.success());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view().hideLoading();
                        view().showToast(throwable.getMessage());
                        onAction.accept(false);
                    }
                });
    }

    @Override
    public void getBindMobileCode(String mobile, Consumer<Boolean> onAction) {
        // Only a minimum length is checked, so a 10-character input is rejected while 12
        // characters pass.
        if (TextCompat.length(mobile) < 11) {
            ToastCompat.shortShow("请输入11位手机号");
            return;
        }
        request(HttpClient.manager().getBindMobileCode(mobile, UserConfig.getToken()), onAction);
    }

    @Override
    public void resetPassword(String oldPwd, String newPwd, String newPwdAgain, Consumer<Boolean> onAction) {
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastCompat.shortShow("请输入密码");
            return;
        }
        // A null newPwdAgain fails equals and is reported as a mismatch.
        if (!newPwd.equals(newPwdAgain)) {
            ToastCompat.shortShow("两次输入的密码不一致");
            return;
        }
        request(HttpClient.manager().resetPassword(UserConfig.getToken(), oldPwd, newPwd), onAction);
    }

    @Override
    public void bindMobile(final String mobile, String code, final Consumer<Boolean> onAction) {
        if (TextCompat.length(mobile) < 11) {
            ToastCompat.shortShow("请输入11位手机号");
            return;
        }
        if (TextCompat.length(code) < 6) {
            ToastCompat.shortShow("请输入6位手机验证码");
            return;
        }
        // Wraps onAction so the bound number is stored in UserConfig before the caller sees
        // success.
        request(HttpClient.manager().bindMobile(mobile, code, UserConfig.getToken()), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (success) UserConfig.setMobile(mobile);
                onAction.accept(success);
            }
        });
    }

    @Override
    public void realName(String name, final String idcard, final Consumer<Boolean> onAction) {
        if (TextUtils.isEmpty(name)) {
            ToastCompat.shortShow("请输入真实姓名");
            return;
        }
        // Exactly 18 characters are accepted; 17 or 19 are rejected.
        if (TextCompat.length(idcard) != 18) {
            ToastCompat.shortShow("请输入18位大陆身份证号码");
            return;
        }
        request(HttpClient.manager().realName(name, idcard, UserConfig.getToken()), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (success) UserConfig.setIdentityCard(idcard);
                onAction.accept(success);
            }
        });
    }

    /**
     * Uses the token passed in rather than UserConfig.getToken(), like the list, cancel and
     * picture calls below.
     */
    @Override
    public void sendMessage(String text, String token, Consumer<Boolean> onAction) {
        if (TextUtils.isEmpty(text)) {
            ToastCompat.shortShow("请输入内容");
            return;
        }
        request(HttpClient.manager().sendMessage(token, text), onAction);
    }

    @Override
    public void loadPayHistory(String token, String page, Consumer<Boolean> onAction) {
        request(HttpClient.manager().orderList(token, page), onAction);
    }

    @Override
    public void cancelPay(String token, String orderId, final Consumer<Void> onAction) {
        // The caller hears only about success, as a null value. On failure, request has already
        // shown the toast and onAction is not called.
        request(HttpClient.manager().cancelOrder(token, orderId), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (success) onAction.accept(null);
            }
        });
    }

    @Override
    public void loadClientMessage(String token, String page, Consumer<Boolean> onAction) {
        request(HttpClient.manager().clientMessages(token, page), onAction);
    }

    @Override
    public void sendPicture(String path, String token, Consumer<Boolean> onAction) {
        request(HttpClient.manager().sendPicture(token, new File(path)), onAction);
    }
}
