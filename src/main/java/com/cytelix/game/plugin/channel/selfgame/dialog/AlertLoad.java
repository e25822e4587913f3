/*
 * Reuses the base alert layout and only makes its progress view visible, giving a spinner dialog
 * that callers title through setTitle.
 */
package com.cytelix.game.plugin.channel.selfgame.dialog;

import android.content.Context;
import android.view.View;

import com.cytelix.game.util.BGUIHelper;

/**
 * 加载中对话框: 转圈加标题，没有按钮。
 */
public class AlertLoad extends Alert {
    public AlertLoad(Context context) {
        super(context);
        findViewById(BGUIHelper.ID("alertProgress")).setVisibility(View.VISIBLE);
    }
}
