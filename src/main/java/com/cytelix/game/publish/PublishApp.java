/*
 * Forwards application lifecycle callbacks, logging each one, to a channel application proxy. The
 * proxy is created in attachBaseContext, right after the plugin manager is started with the same
 * Application. Because the field is only assigned there, every other callback depends on
 * attachBaseContext having run first.
 */
package com.cytelix.game.publish;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

/**
 * Application lifecycle that starts the plugin manager, then forwards every callback to a proxy
 * for com.cytelix.game.hard.ChannelApp.
 */
public class PublishApp implements ApplicationLifecycle {
    private ApplicationLifecycle mChannelApplication;

    @Override
    public void attachBaseContext(Application app) {
        LogCompat.printMethod();

        try {
            // A failure here is printed and ignored, so the channel proxy is created whether or
            // not the plugin manager started.
            AppPlugin.create(app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast assumes the object built for this class name implements ApplicationLifecycle.
        mChannelApplication = (ApplicationLifecycle) ProxyCompat.proxy("com.cytelix.game.hard.ChannelApp", new Class[]{ApplicationLifecycle.class}, true, false);
        mChannelApplication.attachBaseContext(app);
    }

    @Override
    public void onCreate(Application app) {
        LogCompat.printMethod();

        // Callbacks reach the channel in the order the host calls them, with unchanged arguments.
        mChannelApplication.onCreate(app);
    }

    @Override
    public void onTerminate(Application app) {
        LogCompat.printMethod();

        mChannelApplication.onTerminate(app);
    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {
        LogCompat.printMethod();

        mChannelApplication.onConfigurationChanged(app, newConfig);
    }

    @Override
    public void onLowMemory(Application app) {
        LogCompat.printMethod();

        mChannelApplication.onLowMemory(app);
    }

    @Override
    public void onTrimMemory(Application app, int level) {
        LogCompat.printMethod();

        mChannelApplication.onTrimMemory(app, level);
    }

    /**
     * Loads a plugin file from the com.cytelix.game/libs/ assets; errors are printed, not
     * rethrown.
     */
    private void loadPlugin(Context context, String fileName) {
        try {
            AppPlugin.loadPluginFromAssets(context, "com.cytelix.game/libs/", fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
