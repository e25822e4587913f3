/*
 * Binds a phone number to the current user in two steps: request a verification code, then submit
 * the number with that code. Each step first checks input length locally; if the check fails it
 * shows a toast and returns without ever calling onAction. Otherwise it shows loading on the
 * attached view, sends the request through HttpClient on the io scheduler, and handles the reply
 * on the main thread. The reply handler hides loading and reports true or false to the caller's
 * Consumer. attach must come before either call, because showLoading runs on view() with no null
 * check.
 */
package com.cytelix.game.plugin.channel.selfgame.component.mobile;

import com.cytelix.game.compat.TextCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

public class MobilePresenter implements MobileConstract.Presenter {

    /**
     * Set by attach and cleared by detach; null whenever no view is attached.
     */
    private MobileConstract.View mView;

    @Override
    public void getBindMobileCode(String mobile, final Consumer<Boolean> onAction) {
        int mobileLength = TextCompat.length(mobile);
        // Only the length is checked, not the characters: a 12-character input passes, and a
        // 10-character one gets a toast and returns.
        if (mobileLength < 11) {
            ToastCompat.shortShow("请输入11位手机号");
            return;
        }
        // view() is used without a null check here, so a view must be attached before this method
        // runs.
        view().showLoading("与服务器通讯中");
        // The request runs on an io thread, and both callbacks are delivered on the main thread so
        // they can touch the UI.
        HttpClient.manager().getBindMobileCode(mobile, UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                               @Override
                               public void accept(JsonCode jsonCode) {
                                   // The view may have been detached while the request was in
                                   // flight, so it is null-checked; onAction is still called
                                   // either way.
                                   if (view() != null) view().hideLoading();
                                   if (jsonCode.success()) {
                                       onAction.accept(true);
                                   } else {
                                       if (view() != null) view().showToast(jsonCode.message());
                                       onAction.accept(false);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                if (view() != null) {
                                    view().hideLoading();
                                    // On a transport failure the throwable's message is shown, and
                                    // the caller always gets false.
                                    view().showToast(throwable.getMessage());
                                }
                                onAction.accept(false);
                            }
                        });
    }

    @Override
    public void bindMobile(String mobile, String code, final Consumer<Boolean> onAction) {
        int mobileLength = TextCompat.length(mobile);
        if (mobileLength < 11) {
            ToastCompat.shortShow("请输入11位手机号");
            return;
        }
        int codeLength = TextCompat.length(code);
        // The code must have at least 6 characters: "12345" is rejected and "123456" is sent.
        if (codeLength < 6) {
            ToastCompat.shortShow("请输入6位手机验证码");
            return;
        }
        view().showLoading("与服务器通讯中");
        HttpClient.manager().bindMobile(mobile, code, UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                               @Override
                               public void accept(JsonCode jsonCode) {
                                   if (view() != null) view().hideLoading();
                                   if (jsonCode.success()) {
                                       // The number is written to UserConfig only after the server
                                       // confirms the binding, so a failed bind leaves the stored
                                       // mobile unchanged.
                                       UserConfig.setMobile(mobile);
                                       onAction.accept(true);
                                   } else {
                                       if (view() != null) view().showToast(jsonCode.message());
                                       onAction.accept(false);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                if (view() != null) {
                                    view().hideLoading();
                                    view().showToast(throwable.getMessage());
                                }
                                onAction.accept(false);
                            }
                        });
    }

    @Override
    public void attach(MobileConstract.View o) {
        mView = o;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public MobileConstract.View view() {
        return mView;
    }

}
