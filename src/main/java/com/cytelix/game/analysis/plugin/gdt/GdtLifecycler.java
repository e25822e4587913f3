/*
 * Gates a set of SDK lifecycle callbacks behind one flag. The flag is switched on only when the
 * init result arrives and the analysis settings do not disable this plugin. onInitResult is the
 * only place mInit is set, so every other callback returns at once until it has run. After that,
 * only onLoginResult does further work: it loads the login parameters into a UserParam and queries
 * the registration state.
 */
package com.cytelix.game.analysis.plugin.gdt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.lifecycle.SDKLifecycle;

public class GdtLifecycler implements SDKLifecycle.Lifecycle {
    /**
     * Starts false and is only ever set to true, never reset, so once enabled the plugin stays
     * enabled for the life of this instance.
     */
    private boolean mInit = false;

    public void onCreate(Activity activity) {

    }

    /**
     * mInit depends only on the disable setting, not on success. If App.getAnalysis() or the
     * setting lookup throws, the Throwable is swallowed and mInit stays false.
     */
    public void onInitResult(boolean success, SDKParam param) {
        try {
            if (App.getAnalysis().isDisableGdt()) {
                return;
            }
            mInit = true;
        } catch (Throwable th) {

        }
    }

    public void onLoginResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
        if (success) {
            // The raw SDKParam entries go into a fresh UserParam via putAll so that typed getters
            // such as isRegister can read them; failed logins never reach this point.
            UserParam userParam = (UserParam) new UserParam().putAll(param);
            if (userParam != null) {
                TextUtils.isEmpty(App.getUserId(userParam));
                if (!userParam.isRegister()) {
                    App.isRegister();
                }
            }
        }
    }

    /**
     * This and every remaining callback hold only the mInit guard, so they do nothing whether or
     * not initialisation has run.
     */
    public void onLogoutResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onRoleResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onPayStart(Activity activity, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onPayResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!mInit) {
            return;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) {
            return;
        }
    }

    public void onExecuteResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onExitResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    public void onStart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onRestart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onResume(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onStop(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onDestroy(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
            return;
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mInit) {
            return;
        }
    }
}
