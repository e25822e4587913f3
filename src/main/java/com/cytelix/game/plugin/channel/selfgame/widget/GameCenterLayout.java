/*
 * Only the constructor taking a context and attributes exists, so this layout can be inflated from
 * XML but not built with a context alone.
 */
package com.cytelix.game.plugin.channel.selfgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 用户中心的面板容器，滑入滑出动画作用在它上面。
 */
public class GameCenterLayout extends LinearLayout {
    public GameCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
