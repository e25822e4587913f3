/*
 * Submits a real-name check (name plus identity card number) for the current user. A non-empty
 * name and an id card of exactly 18 characters are required; otherwise a toast is shown and
 * onAction is never called. On a server success the card number is stored in UserConfig and the
 * caller gets true. Both callbacks call view() directly, so the view must stay attached until the
 * reply arrives.
 */
package com.cytelix.game.plugin.channel.selfgame.component.realname;

import android.text.TextUtils;

import com.cytelix.game.compat.TextCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

public class RealNamePresenter implements RealNameConstract.Presenter {

    private RealNameConstract.View mView;

    @Override
    public void attach(RealNameConstract.View o) {
        mView = o;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public RealNameConstract.View view() {
        return mView;
    }

    @Override
    public void realName(String name, String idcard, final Consumer<Boolean> onAction) {
        if (TextUtils.isEmpty(name)) {
            ToastCompat.shortShow("请输入真实姓名");
            return;
        }
        int idCardLength = TextCompat.length(idcard);
        // The length must be exactly 18: 17 or 19 characters are both rejected.
        if (idCardLength != 18) {
            ToastCompat.shortShow("请输入18位大陆身份证号码");
            return;
        }
        // The request runs on an io thread; its callbacks run on the main thread.
        view().showLoading("与服务器通讯中");
        HttpClient.manager().realName(name, idcard, UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                    @Override
                    public void accept(JsonCode jsonCode) {
                        view().hideLoading();
                        if (jsonCode.success()) {
                            // The card number is stored only after the server accepts it.
                            UserConfig.setIdentityCard(idcard);
                            onAction.accept(true);
                        } else {
                            view().showToast(jsonCode.message());
                            onAction.accept(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view().hideLoading();
                        // A transport error shows its message and reports false.
                        view().showToast(throwable.getMessage());
                        onAction.accept(false);
                    }
                });
    }

}
