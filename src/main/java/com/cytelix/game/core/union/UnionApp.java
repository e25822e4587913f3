/*
 * Receives the host Application's lifecycle callbacks and does process-wide setup, with one shared
 * instance handed out by create() through a holder class. attachBaseContext runs first: it turns
 * on method logging, calls the hidden-field hook, stores the Application in Constants, then
 * creates the plugin layer. Any plugin failure is printed and swallowed so startup goes on.
 * onCreate then installs a crash handler, but only in the main process.
 */
package com.cytelix.game.core.union;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.HookCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.core.crash.CrashHandler;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.pm.AppPlugin;

import java.util.List;

public class UnionApp implements ApplicationLifecycle {
    /**
     * The holder class is loaded on the first call to create(), so the instance is built lazily
     * and only once.
     */
    private static class Holder {
        private static final UnionApp holder = new UnionApp();
    }

    public static ApplicationLifecycle create() {
        return Holder.holder;
    }

    @Override
    public void attachBaseContext(Application application) {
        LogCompat.printMethods();

        HookCompat.hookAccessingHiddenFieldPermission();

        Constants.attachApplication(application);

        try {
            AppPlugin.create(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Application application) {
        LogCompat.printMethod();

        try {
            // Any Throwable from the process lookup or the handler setup is caught, so the app
            // still starts, just without the crash handler.
            if (isMainProcess(application)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onLowMemory(Application application) {
        LogCompat.printMethod();
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        LogCompat.printMethod();
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * Finds the running-process entry whose pid matches ours. A name such as pkg:push gives false,
     * and pkg gives true. If no entry matches, the name stays empty and the result is true.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                processName = info.processName;
            }
        }

        return !processName.contains(":");
    }
}
