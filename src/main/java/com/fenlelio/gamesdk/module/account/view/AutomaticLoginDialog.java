/*
 * Plain BaseDialog subtype that adds no behaviour and only forwards its context to the base
 * constructor.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.content.Context;

import com.fenlelio.gamesdk.common.base.BaseDialog;

/**
 * 自动登录弹窗（弹窗池按类名登记）
 */
public class AutomaticLoginDialog extends BaseDialog {

    public AutomaticLoginDialog(Context context) {
        super(context);
    }
}
