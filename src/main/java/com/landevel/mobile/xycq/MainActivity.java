/*
 * Launcher activity that shows a tappable login background, prepares the Egret native runtime, and
 * hands control to SDKUtil, which logs in through AESDK and then swaps this view for the game.
 * SDKUtil.appActivity must be set before SDKUtil.onCreate because the SDK callbacks reach back
 * into this activity for nativeAndroid, the cutout margins and setExternalInterfaces. After login,
 * getCutoutInfor fills the margin fields and setExternalInterfaces exposes them to the game
 * script, together with landscape-side changes from an orientation listener. Lifecycle callbacks,
 * activity results and permission results are forwarded to AESDK after the super call.
 */
package com.landevel.mobile.xycq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytelix.union.common.AESDK;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.MessageDialog;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Created in onCreate and used by SDKUtil after login to load the game URL and to supply the
     * root view.
     */
    public EgretNativeAndroid nativeAndroid;
    public final String TAG = "MainActivity";

    //刘海屏顶部,底部,左右边距
    public int screenTopMargin = 0;
    /**
     * These pixel insets start at 0 and change only in getCutoutInfor; screenTopMargin is public
     * because SDKUtil puts it in the game URL.
     */
    private int screenBottomMargin = 0;
    private int screenleftMargin = 0;
    private int screenrightMargin = 0;
    public final int APP_SETTINGS_RC = 7534;

    /**
     * 横屏监听
     */
    public OrientationEventListener myOrientation;
    private RelativeLayout btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /**
         * 设置默认横屏模式
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        /**
         * 设置全屏
         */
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The layout flags let content draw under the system bars, and adding HIDE_NAVIGATION,
        // FULLSCREEN and IMMERSIVE hides those bars until the user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);


        //展示登陆窗口
        showLoginBg();


        //初始化弹框
        APPVersion.ins.init(MainActivity.this);
        MessageDialog.ins.init(getApplicationContext());

        /**
         * Initialize Core.
         */
        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 the method returns here, so the runtime config,
        // SDKUtil.appActivity and SDKUtil.onCreate below are all skipped and only the toast is
        // shown.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        // These config values must be in place before initialize, which SDKUtil calls only after a
        // successful login.
        nativeAndroid.config.loadingTimeout = 0;

        /**
         * 沉浸式状态栏,状态栏将不再占用一行,会和游戏融合在一起
         */
        nativeAndroid.config.immersiveMode = true;
        /**
         * 横屏模式,挖孔屏和刘海屏等异形屏
         */
        nativeAndroid.config.useCutout = true;

        /**
         * Config Loading Page.
         * 设置loading页的路径
         */

        nativeAndroid.config.preloadPath = APPConfig.ins.getAPP_preloadPath();

        // Must precede SDKUtil.onCreate, whose init and logout callbacks call methods on
        // appActivity.
        SDKUtil.appActivity = this;
        SDKUtil.onCreate(savedInstanceState);
    }


    //初始化登陆窗口
    public void showLoginBg(){
        // Also called from SDKUtil's logout callback to replace the game view with this layout
        // again; each call inflates the layout anew and binds the click listener to the new view.
        setContentView(R.layout.activity_launcher);
        btnLogin = (RelativeLayout) findViewById(R.id.bg);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bg){
            // Lets the user retry when an earlier login reported failure, since loginSdk does
            // nothing on failure.
            SDKUtil.loginSdk();
        }

    }

    public void getCutoutInfor(){
        // From Android P the margins come from the DisplayCutout safe insets inside a listener, so
        // they are set only when the decor view next dispatches insets, not during this call;
        // older versions use the status bar height as the top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets == null) {
                        return insets;
                    }
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout == null){
                        Log.e("notch","无刘海");
                    } else {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // A cutout with no bounding rectangles leaves all four margins unchanged.
                        if (rects == null || rects.size() <= 0) {
                            return insets; //不是刘海屏
                        } else {
                            Log.e(" ","该手机有刘海");
                            screenleftMargin = displayCutout.getSafeInsetLeft();
                            screenBottomMargin = displayCutout.getSafeInsetBottom();
                            screenTopMargin = displayCutout.getSafeInsetTop();
                            screenrightMargin = displayCutout.getSafeInsetRight();
                        }

                    }

                    return insets;
                }
            });
        }else {
            screenTopMargin = getStatusBarHeight(getResources());
            screenBottomMargin = 0;
        }
    }
    /**
     * Back is routed to the AESDK exit flow instead of finishing the activity directly.
     */
    @Override // 返回键调用 退出游戏
    public void onBackPressed() {
        SDKUtil.exitGame();
    }

    @Override //Back 键退出游戏
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKUtil.exitGame();
        }
        // Returning false reports the key as not consumed; the exit request has already been made
        // by then.
        return false;
    }
    public void setExternalInterfaces()
    {
        this.nativeAndroid.setExternalInterface("ReqGetUserName", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                getWindowManager().getDefaultDisplay();
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(point);
                // The left inset is rescaled to a width of 1136 from the real display width with
                // integer arithmetic, e.g. 80 px on a 2340 px screen gives 80*1136/2340 = 38 (38.8
                // truncated); top, bottom and right are sent unscaled.
                Log.e("进入游戏,刘海高：",""+screenleftMargin *  1136/point.x);
                String infor = screenTopMargin+":"+screenBottomMargin+":"+screenleftMargin * 1136/point.x+":"+screenrightMargin+":";
                // The reply is four colon-separated numbers with a trailing colon, in the order
                // top:bottom:left:right:.
                nativeAndroid.callExternalInterface("ResSafeInsetTop",infor);

                // The null check means only the first ReqGetUserName call creates and enables a
                // listener; later calls only resend the margins.
                if( myOrientation ==null){
                    myOrientation = new OrientationEventListener(MainActivity.this){

                        @Override
                        public void onOrientationChanged(int rotation) {

                            if (rotation == ORIENTATION_UNKNOWN){
                                return;
                            }
                            // Angles within 10 degrees of 0 are ignored; 81 to 99 reports 90, 261
                            // to 279 reports 270, and every other angle sends nothing.
                            if (rotation <= 350 && rotation >= 10) {
                                if (rotation > 80 && rotation < 100) {
                                    nativeAndroid.callExternalInterface("ResOrientationChange",90+"");
                                } else if ((rotation <= 170 || rotation >= 190) && rotation > 260 && rotation < 280) {
                                    nativeAndroid.callExternalInterface("ResOrientationChange",270+"");
                                }
                            }
                        }
                    };
                    myOrientation.enable();
                }

            }

        });

    }

    /**
     * Whatever value is requested, including LANDSCAPE from onCreate, the activity is set to
     * sensor landscape, so either landscape side is allowed.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 始终使用传感器横屏
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static int getStatusBarHeight(Resources resources) {
        // If the dimension is not found, getIdentifier returns 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    //游戏的生命周期切换

    /**
     * 游戏中的接入
     */
    @Override
    protected void onResume() {
        super.onResume();
        //游戏中的SDK调用resume
        AESDK.onResume();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        //游戏中的SDK调用onRestart
        AESDK.onRestart();
    }
    @Override
    public void onStart() {
        super.onStart();
        //游戏中的SDK调用onStart
        AESDK.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        //游戏中的SDK调用onPause
        AESDK.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        //游戏中的SDK调用onStop
        AESDK.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //游戏中的SDK调用onDestroy
        AESDK.onDestroy();
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //调用AESDK的方法
        AESDK.onNewIntent(intent);
    }

    /**
     * 转屏监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        AESDK.onConfigurationChanged(this, newConfig);
    }

    /**
     * activity监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        AESDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AESDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
