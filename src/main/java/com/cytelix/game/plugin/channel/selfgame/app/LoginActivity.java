/*
 * Reads the account and password, sends either a register or a login request on the io scheduler,
 * and handles the reply on the main thread behind a loading dialog that cannot be dismissed by the
 * user. The mDone flag ties the success path to finish. Success sets the flag before finishing, so
 * finish does not report a cancel, while any other way of closing reports failure exactly once.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.floater.FloaterIcon;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.rxlite.Publisher;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AESession;

/**
 * 账号登录与注册。成功时保存用户(同 DelegateGame.saveUserWithRoleInfo)、显示悬浮球，
 * 再交给 DelegateGame.sOnLoginSucc；账号或密码错误只提示，关闭界面时回调 sOnLoginFailed。
 */
public class LoginActivity extends BaseActivity {

    EditText mAccount;
    EditText mPassword;
    /**
     * Set before finish on success and set by finish itself, so sOnLoginFailed fires at most once
     * and never after a successful login.
     */
    private boolean mDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_login"));
        mAccount = findViewById(BGUIHelper.ID("edtLoginAccount"));
        mPassword = findViewById(BGUIHelper.ID("edtLoginPassword"));
        findViewById(BGUIHelper.ID("btnLogin")).setOnClickListener(v -> submit(false));
        findViewById(BGUIHelper.ID("btnRegister")).setOnClickListener(v -> submit(true));
        findViewById(BGUIHelper.ID("btnCloseLogin")).setOnClickListener(v -> finish());
    }

    private void submit(boolean register) {
        // The account is trimmed but the password is kept as typed, so spaces inside or around a
        // password are preserved.
        final String user = mAccount.getText().toString().trim();
        final String pawd = mPassword.getText().toString();
        // Empty input stops here with a toast, before any dialog is shown or request sent.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pawd)) {
            ToastCompat.shortShow("请输入账号和密码");
            return;
        }
        // The back key and outside touches cannot dismiss this dialog; only the reply or error
        // callback closes it.
        final AlertLoad loading = (AlertLoad) new AlertLoad(that)
                .setTitle(register ? "正在注册" : "正在登录")
                .setBackPressable(false)
                .setBackPressedOnTouchOutside(false)
                .showAlert();
        // Both buttons share this path; only the request differs, and both replies are a JsonUser
        // handled the same way.
        Publisher<JsonUser> publisher = register ? HttpClient.manager().nameRegister(user, pawd) : HttpClient.manager().login(user, pawd);
        publisher.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonUser>() {
                    @Override
                    public void accept(JsonUser jsonUser) {
                        loading.dismissAlert();
                        // A rejected request only shows the server message, after the dialog is
                        // already dismissed, and leaves the screen open for another try.
                        if (!jsonUser.success()) {
                            ToastCompat.longShow(jsonUser.message());
                            return;
                        }
                        // Fields beyond id and token are added by raw key, so openId, userName and
                        // password travel in the same map to saveUserWithRoleInfo and
                        // sOnLoginSucc.
                        UserParam userParam = new UserParam();
                        userParam.setUserId(jsonUser.getUserId())
                                .setUserToken(jsonUser.getToken());
                        userParam.put("openId", jsonUser.getOpenId());
                        userParam.put("userName", user);
                        userParam.put("password", pawd);
                        DelegateGame.defaultSdk().saveUserWithRoleInfo(userParam, null);
                        try {
                            // A failure to show the floater is printed and ignored, so it cannot
                            // stop the login result.
                            FloaterIcon.show(AESession.getMainActivity());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // The order is flag, then finish, then sOnLoginSucc; finishing before
                        // setting the flag would report a cancel ahead of the success.
                        mDone = true;
                        finish();
                        DelegateGame.sOnLoginSucc.accept(userParam);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A network error only shows a toast; the screen stays open and neither
                        // login callback fires.
                        loading.dismissAlert();
                        ToastCompat.longShow("网络异常，请稍后重试");
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Any close without a success, such as the close button, reports 用户取消 once.
        if (!mDone) {
            mDone = true;
            DelegateGame.sOnLoginFailed.accept("用户取消");
        }
    }
}
