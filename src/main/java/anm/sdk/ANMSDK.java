/*
 * Static entry point the game calls. appInit stores the application context. mainInit stores the
 * main activity and the logout listener, then starts SDK initialisation. The other calls work on
 * that shared state in ANMSession: login shows the login dialog on the stored activity, pay signs
 * and posts an order and hands the returned pay_url to an ACTION_VIEW intent, and loginOut clears
 * the session. appInit and mainInit must run first, because CHParams, DeviceHelper, SPHelper and
 * the dialogs all read the stored context or activity.
 */
package anm.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.sdk.common.helper.ParamsHelper;
import anm.sdk.common.http.BHttp;
import anm.sdk.floatwin.FloatWinManager;
import anm.sdk.init.InitListener;
import anm.sdk.init.InitManager;
import anm.sdk.login.ExitGameListener;
import anm.sdk.login.LoginDialog;
import anm.sdk.login.LoginListener;
import anm.sdk.login.LoginOutListener;
import anm.sdk.report.ReportAction;
import anm.union.common.BLog;

import java.util.Map;

import org.json.JSONObject;

public class ANMSDK {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Set by mainInit and called by loginOut. It stays null until mainInit runs, and in that case
     * loginOut skips the callback.
     */
    private static LoginOutListener loginOutListener;

    public static void appInit(Application application) {
        // Keeps the application context rather than the Application. CHParams, DeviceHelper and
        // SPHelper all read it, so this must run before any request or storage call.
        ANMSession.setApplicationContext(application.getApplicationContext());
    }

    public static void mainInit(Activity activity, InitListener initListener, LoginOutListener listener) {
        ANMSession.setMainActivity(activity);
        loginOutListener = listener;
        InitManager.getInstance().sdkInit(initListener);
    }

    /**
     * 显示账号登录框
     */
    public static void login(LoginListener listener) {
        // Uses the activity stored by mainInit. The result arrives through the listener, not as a
        // return value.
        new LoginDialog(ANMSession.getMainActivity(), listener).show();
    }

    /**
     * 在服务端下单，并打开返回的支付页面
     */
    public static void pay(Map<String, String> payInfo) {
        // A null login info means there has been no successful login, or there has been a logout
        // since, so no order is created.
        if (ANMSession.getLoginInfo() == null) {
            BLog.toast("还没登录，请先登录！");
            return;
        }
        // Caller fields go in after the common ones, so a payInfo key such as game_id overrides
        // the configured value. user_id is put last and always comes from the session.
        Map<String, String> params = ParamsHelper.commonParams();
        params.putAll(payInfo);
        params.put("user_id", ANMSession.getLoginInfo().getUser_id());
        // The signature is the MD5 of game_id, user_id, trade_id, total_fee, notify_url and the
        // game secret, joined with no separator. A missing key adds the text null. For example,
        // game 12, user 34, trade T1, fee 100, notify n and secret s hash the string 1234T1100ns.
        String sign = BHttp.stringToMD5(params.get("game_id") + params.get("user_id") + params.get("trade_id")
                + params.get("total_fee") + params.get("notify_url") + ParamsHelper.getGameSecret());
        params.put("sign", sign);
        BHttp.post("http://app.sdkhost.example/Pay/createOrder", params, true, new ANMListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                // Runs on the main thread, because BHttp posts results there. The map's data entry
                // is the whole response body, and the pay URL sits in its nested data object.
                if ("0".equals(code)) {
                    JSONObject data = ((JSONObject) map.get("data")).optJSONObject("data");
                    ANMSession.getMainActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("pay_url"))));
                } else {
                    BLog.toast("下单失败：" + map.get("msg"));
                }
            }
        });
    }

    public static void loginOut() {
        // Clears both login and user info, so a later pay call is rejected until the next login.
        ANMSession.setLoginInfo(null);
        ANMSession.setUserInfo(null);
        FloatWinManager.getInstance().hideFloatWin();
        if (loginOutListener != null) {
            loginOutListener.loginOutSuccess(null);
        }
    }

    public static void exit(final ExitGameListener listener) {
        new AlertDialog.Builder(ANMSession.getMainActivity())
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button reports back. The cancel button just closes the
                        // dialog, and the listener is never called.
                        listener.exit(null);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void dataUpload(Map<String, String> params) {
        ReportAction.report(params);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestory() {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The only lifecycle hook here that does anything; it forwards permission results to
        // InitManager.
        InitManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
