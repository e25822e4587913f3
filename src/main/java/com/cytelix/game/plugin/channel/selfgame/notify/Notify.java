/*
 * Adds a tappable banner to the Activity's content view from a heartbeat reply, sized and placed
 * as fractions of the screen. Any exception inside is caught and printed, so a bad reply never
 * reaches the caller.
 */
package com.cytelix.game.plugin.channel.selfgame.notify;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytelix.game.plugin.channel.selfgame.json.JsonHeartBeat;
import com.cytelix.game.util.BGUIHelper;

/**
 * 心跳返回的公告跑马灯: 每个公告 id 只显示一次，过了结束时间(秒)不再显示，点击关闭。
 */
public class Notify {

    /**
     * Shared across all activities. Once an id is shown, later heartbeats with the same id are
     * ignored until a different id arrives.
     */
    private static int sLastId = -1;

    public static void show(Activity activity, JsonHeartBeat beat) {
        try {
            if (!beat.isShow() || !beat.openNotify() || beat.getNotifyId() == sLastId) return;
            long endTime = beat.getEndTime();
            // endTime is in seconds, and 0 or less means no end. For example, 1000 becomes 1000000
            // ms and is compared with the current time.
            if (endTime > 0 && endTime * 1000 < System.currentTimeMillis()) return;
            sLastId = beat.getNotifyId();
            ViewGroup content = activity.findViewById(android.R.id.content);
            View banner = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("aaee_notify"), content, false);
            banner.setBackgroundColor(beat.getBackgroundColor());
            TextView title = banner.findViewById(BGUIHelper.ID("notifyTitle"));
            TextView text = banner.findViewById(BGUIHelper.ID("notifyContent"));
            title.setText(beat.getNotifyTitle());
            title.setTextColor(beat.getTextColor());
            text.setText(beat.getNotifyContent());
            text.setTextColor(beat.getTextColor());
            // The defaults apply when either getter throws. If only the top getter throws, the
            // width from the server is kept.
            float width = 0.8f, top = 0.15f;
            try {
                width = beat.getNotifyWidth();
                top = beat.getNotifyTop();
            } catch (Throwable ignore) {
            }
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: a screen width of 1080 and width 0.8 give 864 px and a left margin of 108,
            // which centers the banner. Top 0.15 on a 1920 px height gives 288.
            params.leftMargin = (screenWidth - params.width) / 2;
            params.topMargin = (int) (screenHeight * top);
            banner.setOnClickListener(v -> content.removeView(v));
            content.addView(banner, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
