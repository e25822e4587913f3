/*
 * Hosts a pluggable controller inside one real Activity: the launching intent names a class under
 * DYNAMIC, onCreate builds it by reflection through createDynamic and attaches this activity to
 * it, and every lifecycle, input, result and configuration callback is then handed to that
 * controller. Dynamic is a base controller whose callbacks do nothing by default; it keeps the
 * host in `that` and passes its helper calls straight through to it. getResources and getAssets
 * let the controller supply its own, falling back to the host's when it returns null. The static
 * dynamicIntent overloads either build a new intent or retarget an existing one so that it opens
 * this activity with the class name set.
 */
package com.cytelix.game.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 将Activity生命周期转发给意图中指定的{@link Dynamic}实现的活动。
 */
public class Dctivity extends Activity {

    /**
     * Extra key for the controller's class name; createDynamic passes the value to Class.forName,
     * so it must be a binary name (nested classes use '$', as Class.getName returns) of an
     * IDynamic with a public no-argument constructor.
     */
    public static final String DYNAMIC = "dynamicActivityClassName";

    /**
     * 构造动态Activity的意图
     * @param dynamicClass {@link Dynamic}的子类
     * @param context 上下文
     * @return Intent
     */
    public static Intent dynamicIntent(Context context, Class<? extends Dynamic> dynamicClass){
        // Explicit intent to this activity; getName gives the exact form Class.forName needs, so
        // this overload cannot produce a name that fails to load for format reasons.
        Intent intent = new Intent(context, Dctivity.class);
        intent.putExtra(DYNAMIC, dynamicClass.getName());
        return intent;
    }

    /**
     * 构建动态Activity的意图
     *
     * @param context 上下文
     * @param dynamicClassName {@link Dynamic}的子类的类名
     * @return Intent
     */
    public static Intent dynamicIntent(Context context, String dynamicClassName){
        // The caller's string is stored unchecked; a wrong or missing name only fails later, in
        // createDynamic, as a RuntimeException thrown from onCreate.
        Intent intent = new Intent(context, Dctivity.class);
        intent.putExtra(DYNAMIC, dynamicClassName);
        return intent;
    }

    /**
     * 替换Activity的意图
     *
     * @param context 上下文
     * @param dynamicClass {@link Dynamic}的子类
     * @param intent 将被替换的意图
     */
    public static void dynamicIntent(Context context, Class<? extends Dynamic> dynamicClass, Intent intent){
        // Replaces whatever component the intent targeted while keeping its other extras, action
        // and flags, so the launch lands here and the named controller takes the original target's
        // place.
        intent.setComponent(new ComponentName(context, Dctivity.class));
        intent.putExtra(DYNAMIC, dynamicClass.getName());
    }

    /**
     * 替换Activity的意图
     *
     * @param context 上下文
     * @param dynamicClassName {@link Dynamic}的子类类名
     * @param intent 将被替换的意图
     */
    public static void dynamicIntent(Context context, String dynamicClassName, Intent intent){
        intent.setComponent(new ComponentName(context, Dctivity.class));
        intent.putExtra(DYNAMIC, dynamicClassName);
    }

    /**
     * Assigned once in onCreate; every forwarder except getResources and getAssets dereferences
     * it, so they rely on being called only after onCreate.
     */
    private IDynamic mDynamic;

    /**
     * Contract the host drives; createDynamic calls attach exactly once, before onCreate, so
     * `that` is available inside every later callback.
     */
    public interface IDynamic {
        void attach(Activity that);

        void onCreate(Bundle savedInstanceState);

        void onStart();

        void onRestart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String [] permissions, int[] grantResults);

        boolean onTouchEvent(MotionEvent event);

        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);

        Resources getResources();

        AssetManager getAssets();

        void onConfigurationChanged(Configuration newConfig);

        void onWindowFocusChanged(boolean hasFocus);

        void onBackPressed();
    }

    @Override
    public Resources getResources() {
        // mDynamic stays null until onCreate assigns it, so any resource lookup before then gets
        // the host's own; afterwards a controller returning null also falls back to the host.
        if (mDynamic != null && mDynamic.getResources() != null) return mDynamic.getResources();
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        if (mDynamic != null && mDynamic.getAssets() != null) return mDynamic.getAssets();
        return super.getAssets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host Activity is initialised first, so the controller's onCreate can already call
        // pass-through helpers such as setContentView on `that`.
        super.onCreate(savedInstanceState);
        mDynamic = createDynamic(this);
        mDynamic.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Here and in the forwarders below, the controller runs before the Activity's own
        // implementation of the same callback.
        mDynamic.onStart();
        super.onStart();
    }

    @Override
    public void onRestart() {
        mDynamic.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        mDynamic.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mDynamic.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mDynamic.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mDynamic.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mDynamic.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDynamic.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mDynamic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true from the controller consumes the event and skips the Activity's default
        // handling; false lets the default run as usual.
        if (mDynamic.onTouchEvent(event)) return true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mDynamic.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mDynamic.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mDynamic.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mDynamic.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // 返回键完全交由Dynamic处理
        mDynamic.onBackPressed();
    }

    /**
     * 继承此类共享Activity生命周期
     */
    @SuppressWarnings("ALL")
    public static class Dynamic implements IDynamic {

        /**
         * Host activity set by attach and cleared in onDestroy; all helpers below dereference it,
         * so calling them after onDestroy throws NullPointerException.
         */
        protected Activity that;

        public Activity getActivity() {
            return that;
        }

        @Override
        public void attach(Activity that) {
            this.that = that;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {}

        @Override
        public void onStart() {}

        @Override
        public void onRestart() {}

        @Override
        public void onResume() {}

        @Override
        public void onPause() {}

        @Override
        public void onStop() {}

        /**
         * An override that does not call super keeps the host reference alive after the activity
         * is destroyed.
         */
        @Override
        public void onDestroy() { that = null; }

        @Override
        public void onNewIntent(Intent intent) {}

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

        @Override
        public boolean onTouchEvent(MotionEvent event) { return false; }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }

        /**
         * Null means "use the host's", which is how Dctivity.getResources decides to fall back.
         */
        @Override
        public Resources getResources() { return null; }

        @Override
        public AssetManager getAssets() { return null; }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {}

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {}

        /**
         * Because Dctivity.onBackPressed never calls super, this finish is the only thing that
         * closes the activity on back; an override that skips it leaves the activity open.
         */
        @Override
        public void onBackPressed() { finish(); }

        public void finish() { that.finish(); }

        public void setResult(int resultCode){ that.setResult(resultCode); }

        public void setResult(int resultCode, Intent data) { that.setResult(resultCode, data); }

        public void overridePendingTransition (int enterAnim, int exitAnim) {
            that.overridePendingTransition(enterAnim, exitAnim);
        }

        public void startActivity (Intent intent){ that.startActivity(intent); }

        public void startActivityForResult (Intent intent, int requestCode){
            that.startActivityForResult(intent, requestCode);
        }

        public void startActivityForResult (Intent intent, int requestCode, Bundle options){
            // The three-argument Activity overload exists from Jelly Bean onward; on older
            // versions this method starts nothing and reports nothing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                that.startActivityForResult(intent, requestCode, options);
        }

        public void setContentView(int layoutResID){ that.setContentView(layoutResID); }

        public void setContentView(View view){ that.setContentView(view); }

        public Intent getIntent() { return that.getIntent(); }

        public void requestPermissions(String[] permissions, int requestCode) {
            that.requestPermissions(permissions, requestCode);
        }

        public String getPackageName() { return that.getPackageName(); }

    }

    /**
     * Reads the class name from the host's launching intent, instantiates it through its
     * no-argument constructor and attaches the host; a missing extra, unknown class, inaccessible
     * constructor or a class that is not IDynamic all surface as a RuntimeException wrapping the
     * cause.
     */
    public static IDynamic createDynamic(Activity that) {
        try {
            String className = that.getIntent().getStringExtra(DYNAMIC);
            IDynamic dynamic = (IDynamic) Class.forName(className).newInstance();
            dynamic.attach(that);
            return dynamic;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
