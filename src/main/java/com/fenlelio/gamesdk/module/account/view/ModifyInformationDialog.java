/*
 * Plain BaseDialog subtype that adds no behaviour and only forwards its context to the base
 * constructor.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.content.Context;

import com.fenlelio.gamesdk.common.base.BaseDialog;

/**
 * 修改资料弹窗（弹窗池按类名登记）
 */
public class ModifyInformationDialog extends BaseDialog {

    public ModifyInformationDialog(Context context) {
        super(context);
    }
}
