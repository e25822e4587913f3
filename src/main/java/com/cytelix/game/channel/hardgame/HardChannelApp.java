package com.cytelix.game.channel.hardgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.ProxyCompat;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

/**
 * Forwards every application lifecycle call to the class that ProxyCompat loads by name.
 */
public class HardChannelApp implements ApplicationLifecycle {
    private ApplicationLifecycle mChannelApplication;

    @Override
    public void attachBaseContext(Application application) {
        LogCompat.printMethod();
        // The delegate is only created here, so attachBaseContext must run before any other
        // callback. An earlier call hits a null field and throws.
        mChannelApplication = (ApplicationLifecycle) ProxyCompat.proxy("com.cytelix.game.hard.ChannelApp",
                new Class[]{ApplicationLifecycle.class}, true, false);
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
    public void onConfigurationChanged(Application application, Configuration configuration) {
        mChannelApplication.onConfigurationChanged(application, configuration);
    }

    @Override
    public void onLowMemory(Application application) {
        mChannelApplication.onLowMemory(application);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        mChannelApplication.onTrimMemory(application, level);
    }

    private void loadPlugin(Context context, String path) {
        // Load errors are printed and swallowed, so the caller cannot tell whether the plugin
        // loaded.
        try {
            AppPlugin.loadPluginFromAssets(context, "com.cytelix.game/libs/", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
