/*
 * Tracks shown dialogs in a singleton keyed by class simple name. Adding a dialog closes the
 * previous one of the same class, and destroy closes them all at once. The registered key list
 * only affects logging. A separate non-cancelable progress dialog is held outside the map and
 * replaced each time it is shown.
 */
package com.fenlelio.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.view.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹窗管理池：按类名保存正在显示的弹窗（同类只留一个），统一销毁；管理加载框和更新弹窗
 */
public class DialogManagePool {
    private static volatile DialogManagePool INSTANCE;
    /**
     * Registered class names; a dialog whose class isn't registered is still pooled, with only a
     * debug log.
     */
    private final List<String> mKeys = new ArrayList<>();
    /**
     * One slot per simple class name, so two classes with the same simple name in different
     * packages share a slot.
     */
    private final Map<String, Dialog> mDialogs = new LinkedHashMap<>();
    private ProgressDialog mLoadingDialog;

    public static DialogManagePool getInstance() {
        if (INSTANCE == null) {
            synchronized (DialogManagePool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DialogManagePool();
                }
            }
        }
        return INSTANCE;
    }

    public void setKey(String[] keys) {
        mKeys.clear();
        mKeys.addAll(Arrays.asList(keys));
    }

    /**
     * 加入弹窗池，同类型的旧弹窗先关闭
     */
    public void add(Dialog dialog) {
        String key = dialog.getClass().getSimpleName();
        if (!mKeys.contains(key)) {
            LogUtil.d("弹窗池未登记的类型 %s", key);
        }
        Dialog old = mDialogs.put(key, dialog);
        // Re-adding the same instance doesn't close it, and an old dialog that is already hidden
        // is replaced without being dismissed.
        if (old != null && old != dialog && old.isShowing()) {
            close(old);
        }
    }

    public void remove(Dialog dialog) {
        String key = dialog.getClass().getSimpleName();
        // Removes only when this exact instance is the pooled one, so an old dialog being closed
        // can't evict the newer one that replaced it.
        if (mDialogs.get(key) == dialog) {
            mDialogs.remove(key);
        }
    }

    /**
     * 关闭并清空所有弹窗
     */
    public void destroy() {
        // Copies and clears first, so a dialog that calls remove while closing doesn't change the
        // map during iteration.
        List<Dialog> dialogs = new ArrayList<>(mDialogs.values());
        mDialogs.clear();
        for (Dialog dialog : dialogs) {
            close(dialog);
        }
        dismissLoadingDialog();
    }

    public void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, "加载中");
    }

    public void showLoadingDialog(final Activity activity, final String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built on the UI thread; any previous loading dialog is dismissed first, so only one
        // exists at a time.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mLoadingDialog = new ProgressDialog(activity);
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.setMessage(msg);
                mLoadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            close(mLoadingDialog);
            mLoadingDialog = null;
        }
    }

    public void showUpdateDialog(Activity activity, String msg, String url) {
        UpdateDialog updateDialog = new UpdateDialog(activity, activity);
        updateDialog.show(msg, url);
        // Pooled after showing, which closes any earlier UpdateDialog that is still visible.
        add(updateDialog);
    }

    private void close(Dialog dialog) {
        try {
            // BaseDialog instances close through preDismiss; exceptions from closing are logged
            // rather than thrown.
            if (dialog instanceof BaseDialog) {
                ((BaseDialog) dialog).preDismiss();
            } else {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("关闭弹窗失败 " + e);
        }
    }
}
