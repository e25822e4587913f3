/*
 * Shared base for the plugin screens. It reaches views and the content resolver through that, and
 * keeps every timer started by startTimer in one list. In onDestroy it cancels all of those timers
 * before the parent teardown runs.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;

import com.cytelix.game.app.Dctivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件所有界面的基类: 由 Dctivity 承载，提供 findViewById、计时器和图片路径。
 */
public abstract class BaseActivity extends Dctivity.Dynamic {

    public static final int RESULT_OK = Activity.RESULT_OK;

    public interface TimerEvent {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Tracks every timer started here so onDestroy can cancel them all; an uncancelled countdown
     * would keep calling into a screen that has already closed.
     */
    private final List<CountDownTimer> mTimers = new ArrayList<>();

    protected Context getPluginContext() {
        return that;
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype; a wrong type fails
     * with ClassCastException only at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) that.findViewById(id);
    }

    public void startTimer(long millisInFuture, long countDownInterval, final TimerEvent e) {
        // CountDownTimer.start() returns the timer itself, so the instance stored in the list is
        // the one that is running.
        mTimers.add(new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                e.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                e.onFinish();
            }
        }.start());
    }

    /**
     * 相册返回的 content Uri 转为文件路径，查不到时返回 Uri 自身的路径。
     */
    public String getPath(Uri uri) {
        try (Cursor cursor = that.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Reads only the first row's DATA column; a null cursor, an empty result or any thrown
            // error all fall through to uri.getPath().
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    @Override
    public void onDestroy() {
        for (CountDownTimer timer : mTimers) {
            timer.cancel();
        }
        // Cleared after cancelling so that no stale timers remain; the parent onDestroy runs last.
        mTimers.clear();
        super.onDestroy();
    }
}
