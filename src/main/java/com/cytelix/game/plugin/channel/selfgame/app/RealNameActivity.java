/*
 * Real-name verification form where the user enters a name and an ID card number. The bind button
 * hands both values to the RealNamePresenter that PresenterActivity creates, and a true callback
 * closes the screen. When the FORCE extra is set, the close button is hidden and back presses are
 * ignored. The loading and toast methods are the view side available to the presenter.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.component.realname.RealNameConstract;
import com.cytelix.game.plugin.channel.selfgame.component.realname.RealNamePresenter;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;

public class RealNameActivity extends PresenterActivity<RealNameConstract.Presenter> implements RealNameConstract.View {
    public static final String FORCE = "forceIntent";
    InputLayout mRealName;
    InputLayout mRealNameCard;
    View mBtnCloseRealName;
    private AlertLoading mDialog;
    @Override
    protected RealNameConstract.Presenter createPresenter() {
        return new RealNamePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_real_name"));
        mBtnCloseRealName = findViewById(BGUIHelper.ID("closeRealName"));
        mRealName = findViewById(BGUIHelper.ID("edtRealName"));
        mRealNameCard = findViewById(BGUIHelper.ID("edtRealNameCard"));
        findViewById(BGUIHelper.ID("closeRealName")).setOnClickListener(v -> {
            // Closing with the button sets the shared DelegateGame.heartbeat field to 3 before
            // finishing; closing after a successful bind does not touch it.
            DelegateGame.heartbeat = 3;
            finish();
        });
        // The name is trimmed but the card number is sent as typed; a failure keeps the screen
        // open.
        findViewById(BGUIHelper.ID("btnBindRealName")).setOnClickListener(v -> getPresenter().realName(mRealName.editText().getText().toString().trim(),mRealNameCard.editText().getText().toString(),new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if(success){
                    finish();
                }
            }
        }));
        mBtnCloseRealName.setVisibility(View.VISIBLE);
        // a forced real-name check cannot be closed
        mBtnCloseRealName.setVisibility(getIntent().getBooleanExtra(FORCE, false)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is allowed only while the close button is visible, so the FORCE flag blocks both
        // ways out of the screen.
        if (mBtnCloseRealName.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading(String msg) {
        try {
            // One dialog is created lazily and reused across calls. The title passed to the
            // builder only applies on first creation, which is why it is set again below on every
            // call.
            if (mDialog == null) {
                mDialog = (AlertLoading) new AlertLoading()
                        .setTitle(msg)
                        .setAlpha(0.5f)
                        .setBackPressable(false)
                        .setCanceledOnTouchOutside(false);
            }
            mDialog.setTitle(msg);
            mDialog.show(that, "login_activity_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        try {
            // Calling this before any showLoading does nothing, because the dialog is still null.
            if (mDialog != null)
                mDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        // TextUtils.isEmpty covers both null and "", so a missing message shows a fixed fallback
        // text instead.
        ToastCompat.longShow(TextUtils.isEmpty(msg) ? "未知的错误" : msg);
    }
}
