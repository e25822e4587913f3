/*
 * Application callback set exposed by DroidSdk.Application and backed by whatever UnionApp.create
 * returns; every method receives the Application itself.
 */
package com.cytelix.game.core.interfaces;

import android.app.Application;
import android.content.res.Configuration;

public interface ApplicationLifecycle {
    void attachBaseContext(Application application);

    void onCreate(Application application);

    void onTerminate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);
}
