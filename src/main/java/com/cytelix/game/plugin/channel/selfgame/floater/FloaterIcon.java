/*
 * Adds a draggable icon to an Activity's content view and finds it again by its tag, so at most
 * one icon is created per content view. bind creates it hidden, show creates it if needed and
 * makes it visible, and hide only acts on an icon that already exists. Dragging moves the icon by
 * translation. A release close to the touch-down point counts as a click, which opens
 * UserActivity.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.plugin.channel.selfgame.app.UserActivity;
import com.cytelix.game.util.BGUIHelper;

/**
 * 游戏界面上的悬浮球: 可拖动，点击打开用户中心。挂在 Activity 的 content 上，按 tag 找回。
 */
public class FloaterIcon {

    private static final String TAG = "aaee_floater_icon";

    public static void bind(Activity activity) {
        icon(activity);
    }

    public static void show(Activity activity) {
        icon(activity).setVisibility(View.VISIBLE);
    }

    public static void hide(Activity activity) {
        View icon = activity.findViewById(android.R.id.content).findViewWithTag(TAG);
        if (icon != null) icon.setVisibility(View.GONE);
    }

    private static View icon(final Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = content.findViewWithTag(TAG);
        if (icon == null) {
            icon = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("aaee_floater_icon"), content, false);
            icon.setTag(TAG);
            icon.setVisibility(View.GONE);
            icon.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen coordinates at touch-down and the translation at that moment. Each
                // move sets the translation to the start plus the finger's offset.
                float downX, downY, startX, startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = v.getTranslationX();
                            startY = v.getTranslationY();
                            // Returning true on ACTION_DOWN is what makes the view receive the
                            // following MOVE and UP events.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            v.setTranslationX(startX + event.getRawX() - downX);
                            v.setTranslationY(startY + event.getRawY() - downY);
                            return true;
                        case MotionEvent.ACTION_UP:
                            // 移动很小时算作点击
                            if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                                // Example: down at x=100 and up at x=108 with the same y is a
                                // click; up at x=112 is only a drag. performClick runs the click
                                // listener set below.
                                v.performClick();
                            }
                            return true;
                    }
                    return false;
                }
            });
            icon.setOnClickListener(v -> activity.startActivity(Dctivity.dynamicIntent(activity, UserActivity.class)));
            content.addView(icon);
        }
        return icon;
    }
}
