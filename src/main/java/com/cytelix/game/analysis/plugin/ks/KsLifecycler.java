/*
 * Enables a reporting plugin from the channel init JSON held by JacksonManager, then logs
 * registration and payment events. onInitResult sets mInit only when isEnableMode accepts the
 * CJInit config. onLoginResult and onPayResult then act only on successful results. The other
 * callbacks are empty and do not check mInit.
 */
package com.cytelix.game.analysis.plugin.ks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.lifecycle.SDKLifecycle;

public class KsLifecycler implements SDKLifecycle.Lifecycle {
    private boolean mInit = false;

    /**
     * success is ignored here. mInit is never reset, so a later call with a rejected config leaves
     * an earlier true in place.
     */
    public void onInitResult(boolean success, SDKParam param) {
        CJInit cjInit = JacksonManager.manager().get(CJInit.class);
        if (isEnableMode(cjInit)) {
            mInit = true;
        }
    }

    /**
     * These getters read string values from the data/stats section of the init JSON, with the
     * first argument fixing the result type.
     */
    private String getKsAppName(CJInit cjInit) {
        return cjInit.get("", "data", "stats", "kuaishouAppName");
    }

    private String getKsAppId(CJInit cjInit) {
        return cjInit.get("", "data", "stats", "kuaishouAppId");
    }

    private String getKsChannel(CJInit cjInit) {
        return cjInit.get("1234567", "data", "stats", "kuaishouAppChannel");
    }

    /**
     * Accepts the config only when it is present, its disable flag under data/stats is false, and
     * both the app id and the app name are non-empty. For example, a valid id with an empty name
     * returns false. Any exception during the lookups also yields false.
     */
    private boolean isEnableMode(CJInit cjInit) {
        try {
            if (cjInit == null) {
                return false;
            }
            if (cjInit.get(true, "data", "stats", "disableKuaishou")) {
                return false;
            }
            if (TextUtils.isEmpty(getKsAppId(cjInit)) || TextUtils.isEmpty(getKsAppName(cjInit))) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public void onLoginResult(boolean success, SDKParam param) {
        if (!success || !mInit) {
            return;
        }
        UserParam userParam = (UserParam) new UserParam().putAll(param);
        // Logs when either the login data marks the user as registered or App.isRegister() reports
        // it.
        if (userParam != null && (userParam.isRegister() || App.isRegister())) {
            Log.e("TAG", "TurboAgent:onRegister");
        }
    }

    public void onPayResult(boolean success, SDKParam param) {
        if (!success || !mInit) {
            return;
        }
        try {
            PayParam payParam = (PayParam) new PayParam().putAll(param);
            // The product amount must parse as a double before the event is logged. A null or
            // non-numeric amount throws, and the catch prints the stack trace instead, so nothing
            // is logged.
            Double.parseDouble(payParam.getProductAmount());
            Log.e("TAG", "TurboAgent:onPay");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity activity) {

    }

    public void onLogoutResult(boolean success, SDKParam param) {

    }

    public void onRoleResult(boolean success, SDKParam param) {

    }

    public void onPayStart(Activity activity, SDKParam param) {

    }

    public void onExitResult(boolean success, SDKParam param) {

    }

    public void onExecuteResult(boolean success, SDKParam param) {

    }

    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
