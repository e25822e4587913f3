/*
 * Application entry point for the channel build: it hands the base context to InitModule while
 * attaching, and on creation it runs InitModule's application setup and then registers the dialog
 * type keys with DialogManagePool.
 */
package com.fenlelio.gamesdk.channel;

import android.app.Application;
import android.content.Context;

import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.view.dialog.MandatoryReaNameDialog;
import com.fenlelio.gamesdk.common.view.dialog.ScreenshotShowDialog;
import com.fenlelio.gamesdk.common.view.dialog.UpdateDialog;
import com.fenlelio.gamesdk.module.account.view.AnnouncementDialog;
import com.fenlelio.gamesdk.module.account.view.AntiAddictionDialog;
import com.fenlelio.gamesdk.module.account.view.AutomaticLoginDialog;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;
import com.fenlelio.gamesdk.module.account.view.ModifyInformationDialog;
import com.fenlelio.gamesdk.module.init.InitModule;

public class ChannelApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the context is attached before InitModule receives
        // it; this step happens before onCreate.
        InitModule.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("ChannelApplication onCreate");
        // InitModule gets both this Application and its application context, and the dialog keys
        // are registered only after this call returns.
        InitModule.getInstance().initApplication(this, getApplicationContext());

        // Dialog新增类型之后，在这边新增
        String[] keys = new String[]{
                UpdateDialog.class.getSimpleName(),
                AutomaticLoginDialog.class.getSimpleName(),
                LoginDialog.class.getSimpleName(),
                ScreenshotShowDialog.class.getSimpleName(),
                ModifyInformationDialog.class.getSimpleName(),
                MandatoryReaNameDialog.class.getSimpleName(),
                AntiAddictionDialog.class.getSimpleName(),
                AnnouncementDialog.class.getSimpleName()
        };
        // Keys are getSimpleName values, which carry no package, so each listed dialog class is
        // identified only by its bare class name.
        DialogManagePool.getInstance().setKey(keys);
    }
}
