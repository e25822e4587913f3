/*
 * Repeats the other listener's init logic: onInitResult sets mInit when the analysis settings do
 * not disable it, and ignores the success flag. Only the login callback acts on mInit, returning
 * early until it is set and then building a UserParam from the incoming SDKParam on a successful
 * login. The role callback builds a RoleParam on every call with no mInit check, and the remaining
 * callbacks test mInit but take no action either way.
 */
package com.cytelix.game.analysis.plugin.tt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.lifecycle.SDKLifecycle;

public class TtOaidLifecycler implements SDKLifecycle.Lifecycle {
    /**
     * Written only in onInitResult and never cleared; a later init with the disable flag on does
     * not turn it back off.
     */
    private boolean mInit = false;

    @Override
    public void onInitResult(boolean success, SDKParam param) {
        try {
            // Any Throwable thrown while fetching or reading the settings is swallowed below,
            // leaving mInit at its prior value.
            if (!App.getAnalysis().isDisableToutiao()) {
                mInit = true;
            }
        } catch (Throwable t) {
            // Without analysis settings the plugin stays disabled
        }
    }

    @Override
    public void onLoginResult(boolean success, SDKParam param) {
        // Logins reported before an enabling init are dropped, so no UserParam is built for them.
        if (!mInit) {
            return;
        }
        if (success) {
            UserParam userParam = (UserParam) new UserParam().putAll(param);
        }
    }

    @Override
    public void onLogoutResult(boolean success, SDKParam param) {
        if (!mInit) {
        }
    }

    @Override
    public void onRoleResult(boolean success, SDKParam param) {
        // Runs even before onInitResult or when the disable flag is set, since nothing here reads
        // mInit.
        RoleParam roleParam = (RoleParam) new RoleParam().putAll(param);
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
        if (!mInit) {
        }
    }

    @Override
    public void onPayResult(boolean success, SDKParam param) {
        if (!mInit) {
        }
    }

    @Override
    public void onExitResult(boolean success, SDKParam param) {
        if (!mInit) {
        }
    }

    @Override
    public void onExecuteResult(boolean success, SDKParam param) {
        if (!mInit) {
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!mInit) {
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) {
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mInit) {
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!mInit) {
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
        }
    }
}
