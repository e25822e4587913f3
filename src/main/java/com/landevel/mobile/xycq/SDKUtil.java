/*
 * Static glue between MainActivity and AESDK: onCreate initialises the SDK and registers init and
 * logout listeners, loginSdk turns a successful login into a game URL for the Egret runtime, and
 * exitGame ends the process after the SDK's exit confirmation. All methods share the static
 * appActivity, which MainActivity sets before calling onCreate, and userid keeps the uid of the
 * last successful login.
 */
package com.landevel.mobile.xycq;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AESDK;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

import java.util.Map;

public class SDKUtil {
    static MainActivity appActivity;
    //平台id
    static String platformId = "83";
    //渠道
    static String qudao = "557";
    /**
     * Copies qudao's value once at class initialisation, so channel and qudao send the same value
     * in the URL.
     */
    static String channel = qudao;
    //微端 debug
    static String debug = "0";

    static String userid = "";


    //生命周期接入
    public static void onCreate(Bundle savedInstanceState){
        AESDK.onCreate(savedInstanceState);
        //初始化并且显示弹出
        AESDK.mainInit(appActivity, 0, new AEListener() {
            @Override
            public void onFinish(Map<String, String> result, boolean success) {
                Log.d("init","AESDK初始化成功");
                if (success){
                    Log.d("init","初始化成功");
                    loginSdk();
                }
            }

        }, new AEListener() {
            @Override
            public void onFinish(Map<String, String> result, boolean success) {
                if (success){
                    Log.d("init","登出成功");
                    appActivity.showLoginBg();
                    loginSdk();
                }
            }
        });


    }


    /**
     * Reached from init success, from logout and from a tap on the login background; every
     * successful login calls initialize again with a newly built URL.
     */
    public static void loginSdk(){
        AESDK.login(new AEListener() {
            @Override
            public void onFinish(Map<String, String> result, boolean loginSuc) {
                //首先判断是否登陆成功，即：loginSuc == true
                if( loginSuc == false ) return;
                //然后从传递过来的Map中获取uid和token。

                userid = result.get("uid");
                String token  = result.get("token");
                Log.d("loginsdk","登录成功," + "--uid:" + userid);

                //初始化游戏
                appActivity.getCutoutInfor();
                // Only userid and Token are URI-encoded, so a uid "a b" becomes "a%20b" while the
                // other values go in raw; safeTop is read right after getCutoutInfor, so on
                // Android P and later it holds whatever the insets listener has set so far.
                if (!appActivity.nativeAndroid.initialize( APPConfig.ins.getAPP_gameUrl()  + "?userid="+Uri.encode(userid)+"&safeTop="+appActivity.screenTopMargin+"&platformId="+platformId+"&qudao="+qudao+"&channel="+channel+ "&Token="+Uri.encode(token)+"&debug="+debug+"&ingameVersion="+APPVersion.ins.getIngameVersion())) {
                    // On failure the login background remains the content view.
                    Toast.makeText(appActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }else {
                    //setExternalInterfaces 与JS交互的方法
                    appActivity.setExternalInterfaces();
                    //初始化消息
                    MessageManager.ins.initMsgs(appActivity);
                    // The game view replaces the login layout only after the script interfaces and
                    // messages are set up.
                    appActivity.setContentView(appActivity.nativeAndroid.getRootFrameLayout());
                }
            }
        });
    }

    public static void onBackPressed(){
        exitGame();
    }

    //Back 键退出游戏
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();

        }

        return false;
    }

    //退出游戏，接入退出弹窗
    public static void exitGame(){
        AESDK.exit(new AEListener() {
            @Override
            public void onFinish(Map<String, String> result, boolean exitSure) {

                if(exitSure) {
                    //直接退出游戏
                    Log.d("exit","退出游戏");
                    // killProcess ends this process right after finish; when exitSure is false,
                    // nothing happens and the game keeps running.
                    appActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
    }
}
