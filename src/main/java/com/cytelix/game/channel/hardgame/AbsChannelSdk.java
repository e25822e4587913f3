package com.cytelix.game.channel.hardgame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.core.interfaces.ChannelSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * Base for channel SDKs. execute routes two function names to their handlers, and subclasses
 * supply the channel extension lookup.
 */
public abstract class AbsChannelSdk implements ChannelSdk {

    protected final String OPENID = "certificate";
    protected final String OPEN_TOKEN = "openToken";
    protected final String HARDCORE_NAME = "hardcoreName";
    protected final String PAYWAY = "payWay";

    @Override
    public void execute(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        if (HardChannelGame.GET_CHANNEL_PAY_EXTENSION_INFOS.equals(sdkParam.getSdkFunction())) {
            getChannelExtension(activity, sdkParam, succ, failed);
        } else if (HardChannelGame.START_SELF_GAME_RECHARGE.equals(sdkParam.getSdkFunction())) {
            startSelfGameRecharge(activity, sdkParam, succ, failed);
        }
    }

    protected abstract void getChannelExtension(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed);

    /**
     * Opens PayActivity by class name. succ gets the original sdkParam back only on an OK result;
     * any other result or error is reported as a user cancel.
     */
    protected void startSelfGameRecharge(Activity activity, SDKParam sdkParam, Consumer<SDKParam> succ, Consumer<String> failed) {
        try {
            Intent intent = Dctivity.dynamicIntent(activity, "com.cytelix.game.plugin.channel.selfgame.app.PayActivity");
            intent.putExtra("paymentBundle", sdkParam);
            // userId and userToken must be set; if get returns null, toString throws and the catch
            // passes the message to failed.
            intent.putExtra("uidBundle", sdkParam.get("userId").toString());
            intent.putExtra("tokenBundle", sdkParam.get("userToken").toString());
            Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
                @Override
                public void accept(Rctivity.ActivityResult data) {
                    if (data.isOk()) {
                        succ.accept(sdkParam);
                    } else {
                        failed.accept("用户取消");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    failed.accept("用户取消");
                }
            }).startActivityForResult(activity, intent, 12291);
        } catch (Throwable e) {
            e.printStackTrace();
            failed.accept(e.getMessage());
        }

    }

    /**
     * Exit confirmation. The confirm button calls succ; the cancel button or a dialog cancel calls
     * failed.
     */
    protected final void alertExit(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        new AlertApple().setTitle("退出游戏").setAlpha(0.5F).setContent("确定要离开我吗?").setPositiveButton("确定", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View v, Alert alert) {
                succ.accept(sdkParam);
            }
        }).setNegativeButton("取消", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View v, Alert alert) {
                failed.accept("用户取消");
            }
        }).setOnAlertCancelListener(new Alert.OnAlertCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog, Alert alert) {
                failed.accept("用户取消");
            }
        }).setCanceledOnTouchOutside(false).setBackPressable(false
        ).show(activity, "game_activity_exit_dialog_fragment");
    }
}
