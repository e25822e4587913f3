/*
 * Message dialog filled from an article: its content becomes the body, its title the heading, and
 * the confirm button gets a fixed acknowledgement label.
 */
package com.fenlelio.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;

import com.fenlelio.gamesdk.common.bean.ArticleDataBean;
import com.fenlelio.gamesdk.common.view.dialog.MessageDialog;

/**
 * 公告弹窗
 */
public class AnnouncementDialog extends MessageDialog {

    public AnnouncementDialog(Context context, Activity activity, int themeResId) {
        super(context, activity, themeResId);
    }

    public void show(ArticleDataBean article) {
        // article must be non-null; the base show runs first, and the title and button text are
        // set after it.
        show(article.getContent());
        mTvTitle.setText(article.getTitle());
        mBtnConfirm.setText("我知道了");
    }
}
