/*
 * Application that sets AEChannelManager's private mChannel to an AEDefaultChannel, then hands
 * itself to AESDK at both start points.
 */
package com.cytelix;

import android.app.Application;
import android.content.Context;

import com.cytelix.union.common.AEChannelManager;
import com.cytelix.union.common.AEDefaultChannel;
import com.cytelix.union.common.AESDK;

import org.robolectric.util.ReflectionHelpers;

/**
 * The game's Application as the SDK asks for it: the two AESDK calls and nothing else. It runs the cytelix SDK on
 * its own channel (AEDefaultChannel), as a build without aaee.channel.AE3rdChannel does.
 */
public class CytelixTestApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before AESDK.attachBaseContext, so the SDK finds this channel from its very first
        // call.
        ReflectionHelpers.setField(AEChannelManager.getInstance(), "mChannel", new AEDefaultChannel());
        AESDK.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AESDK.onCreate(this);
    }
}
