/*
 * Base class for SDK modules: it gives empty defaults for every YwLifeCycle callback so subclasses
 * override only the ones they need, keeps the Activity passed to init, and owns the static
 * background Handler that all instances share.
 */
package com.fenlelio.gamesdk.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.fenlelio.gamesdk.common.interfaces.YwLifeCycle;

public class BaseModule implements YwLifeCycle {

    /**
     * Stays null until init is called; the lifecycle callbacks receive their own Activity argument
     * and do not set this field.
     */
    public Activity mActivity;
    public static Handler sApiHandler;

    /**
     * sApiHandler is shared by all modules: the first module starts the background thread named
     * project_sdk_thread, and the others use it.
     */
    public BaseModule() {
        if (sApiHandler == null) {
            // THREAD_PRIORITY_BACKGROUND keeps this looper below the UI thread's priority; the
            // thread is started before getLooper, which needs a started thread to return its
            // looper.
            HandlerThread handlerThread = new HandlerThread("project_sdk_thread", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            sApiHandler = new Handler(handlerThread.getLooper());
        }
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Empty hook with no YwLifeCycle counterpart here; subclasses that show dialogs can override
     * it.
     */
    public void dismissDialog() {

    }
}
