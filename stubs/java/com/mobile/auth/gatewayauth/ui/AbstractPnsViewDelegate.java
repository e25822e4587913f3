/*
 * Stand-in for the Aliyun number-auth SDK (one-key phone sign-in, com.mobile.auth.gatewayauth),
 * which is not served by a registry and needs a carrier gateway. Only the members the project calls.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Binds the app's own layer on the auth page once it is inflated. */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
