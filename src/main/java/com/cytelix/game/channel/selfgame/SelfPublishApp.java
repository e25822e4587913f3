/*
 * Forwards every application lifecycle callback to a delegate that ProxyCompat.proxy builds from a
 * class named by string and typed as ApplicationLifecycle. The delegate is created in
 * attachBaseContext, so that callback must come first; any other before it would find the field
 * null. loadPlugin wraps AppPlugin.loadPluginFromAssets with a fixed asset folder.
 */
package com.cytelix.game.channel.selfgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

public class SelfPublishApp implements ApplicationLifecycle {

    /**
     * Assigned once in attachBaseContext and read by every other callback.
     */
    private ApplicationLifecycle mChannelApplication;

    @Override
    public void attachBaseContext(Application application) {
        LogCompat.printMethod();
        // The class is resolved by name at runtime, so renaming it breaks startup rather than
        // compilation.
        mChannelApplication=ProxyCompat.proxy("com.cytelix.game.hard.ChannelApp",new Class[]{ApplicationLifecycle.class},true,false);
        mChannelApplication.attachBaseContext(application);
    }

    @Override
    public void onCreate(Application application) {
        mChannelApplication.onCreate(application);
    }

    @Override
    public void onTerminate(Application application) {
        mChannelApplication.onTerminate(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        mChannelApplication.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onLowMemory(Application application) {
        mChannelApplication.onLowMemory(application);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        mChannelApplication.onTrimMemory(application, level);
    }

    /**
     * Files are read from the "com.cytelix.game/libs/" asset folder. Failures are printed and not
     * rethrown.
     */
    private void loadPlugin(Context application, String fileName) {
        try {
            AppPlugin.loadPluginFromAssets(application, "com.cytelix.game/libs/", fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
