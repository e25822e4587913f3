/*
 * Listens to SDK lifecycle callbacks and stays inert until the init callback finds that the
 * analysis settings do not disable it. The boolean mInit is the only state and onInitResult is its
 * only writer; each other callback returns at once while it is false, so init must arrive first
 * for anything else to run. After that, a successful login builds a UserParam and any role
 * callback builds a RoleParam, each via putAll of the incoming SDKParam; the remaining callbacks
 * do nothing past their guard.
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

public class TtLifecycler implements SDKLifecycle.Lifecycle {
    /**
     * Starts false and is only ever set to true, so once enabled the listener stays enabled for
     * the life of this instance.
     */
    private boolean mInit = false;

    @Override
    public void onInitResult(boolean success, SDKParam param) {
        try {
            // The success argument is not read: even a failed init enables the listener whenever
            // the disable flag returns false.
            if (!App.getAnalysis().isDisableToutiao()) {
                mInit = true;
            }
        } catch (Throwable t) {
            // Without analysis settings the plugin stays disabled
        }
    }

    @Override
    public void onLoginResult(boolean success, SDKParam param) {
        // Events that arrive before an enabling init are dropped, not queued, so they are lost for
        // good.
        if (!mInit) {
            return;
        }
        // A failed login passes the guard but builds nothing.
        if (success) {
            UserParam userParam = (UserParam) new UserParam().putAll(param);
        }
    }

    @Override
    public void onLogoutResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onRoleResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
        // Unlike login, this runs whatever the success value is, as long as the listener is
        // enabled.
        RoleParam roleParam = (RoleParam) new RoleParam().putAll(param);
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onPayResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onExitResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onExecuteResult(boolean success, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
            return;
        }
    }
}
