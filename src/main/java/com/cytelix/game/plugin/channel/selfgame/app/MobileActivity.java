/*
 * Binding screen built on PresenterActivity with a MobilePresenter. Tapping the code field's text
 * view asks the presenter for a code for the number entered, and the bind button sends both the
 * number and the code. The presenter drives showLoading, hideLoading and showToast. The Boolean
 * callbacks decide when the code button is locked and when the screen closes.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.component.mobile.MobileConstract;
import com.cytelix.game.plugin.channel.selfgame.component.mobile.MobilePresenter;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;

/**
 * 绑定手机: 获取验证码(60秒后可重发)，绑定成功后关闭。
 */
public class MobileActivity extends PresenterActivity<MobileConstract.Presenter> implements MobileConstract.View {
    InputLayout mMobile;
    InputLayout mMobileCode;
    /**
     * Created on the first showLoading and reused afterwards, so repeated calls only change its
     * title.
     */
    private AlertLoad mDialog;

    @Override
    protected MobileConstract.Presenter createPresenter() {
        return new MobilePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_mobile"));
        mMobile = findViewById(BGUIHelper.ID("edtBindMobile"));
        mMobileCode = findViewById(BGUIHelper.ID("edtBindMobileCode"));
        findViewById(BGUIHelper.ID("closeBindMobile")).setOnClickListener(v -> finish());
        // The number is read at the moment of the tap, not when the screen opens.
        mMobileCode.textView().setOnClickListener(v -> getPresenter().getBindMobileCode(mMobile.editText().getText().toString(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                // On failure the text view stays enabled, so the user can request a code again at
                // once.
                if (!success) return;
                // Disabled before the countdown starts, so a second tap cannot request another
                // code while it runs.
                mMobileCode.textView().setEnabled(false);
                startTimer(60 * 1000, 1000, new TimerEvent() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division yields whole seconds; for example, 59400 ms remaining
                        // shows 59.
                        mMobileCode.textView().setText("剩余" + (int) (millisUntilFinished / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        mMobileCode.textView().setText("获取验证码");
                        // Re-enabled only when the full 60 seconds have run out; if the screen
                        // closes first, the timer is cancelled in onDestroy.
                        mMobileCode.textView().setEnabled(true);
                    }
                });
            }
        }));
        findViewById(BGUIHelper.ID("btnBindMobile")).setOnClickListener(v -> getPresenter().bindMobile(mMobile.editText().getText().toString(), mMobileCode.editText().getText().toString(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                // On failure the screen stays open so the number or code can be corrected.
                if (success) finish();
            }
        }));
    }

    @Override
    public void showLoading(String msg) {
        if (mDialog == null) {
            mDialog = (AlertLoad) new AlertLoad(that).setBackPressable(false).setBackPressedOnTouchOutside(false);
        }
        mDialog.setTitle(msg).showAlert();
    }

    @Override
    public void hideLoading() {
        if (mDialog != null) mDialog.dismissAlert();
    }

    @Override
    public void showToast(String msg) {
        // An empty or null message falls back to a generic text, so the toast is never blank.
        ToastCompat.longShow(TextUtils.isEmpty(msg) ? "未知的错误" : msg);
    }
}
