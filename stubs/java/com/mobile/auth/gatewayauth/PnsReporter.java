/*
 * Stand-in for the Aliyun number-auth SDK (one-key phone sign-in, com.mobile.auth.gatewayauth),
 * which is not served by a registry and needs a carrier gateway. Only the members the project calls.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

/** The SDK's own logging switch. */
public class PnsReporter {
    boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    void log(String msg) {
        if (loggerEnable) {
            Log.d("PhoneNumberAuth", msg);
        }
    }
}
