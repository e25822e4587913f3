/*
 * A plain Alert with no additions; every behavior comes from the base dialog.
 */
package com.cytelix.game.plugin.channel.selfgame.dialog;

import android.content.Context;

/**
 * 提示对话框: 标题、内容和两个按钮。
 */
public class AlertMsg extends Alert {
    public AlertMsg(Context context) {
        super(context);
    }
}
