/*
 * Singleton that connects statistics plugins and YYStatistics to the app. onAppAttachBaseContext
 * registers the classes found in the routers package with PluginFactory. onApplicationInit stores
 * the Application and passes it on, and init then forwards that stored Application with the debug
 * flag, report data and arguments. Because init reads the stored field, onApplicationInit has to
 * run before it, or YYStatistics receives null.
 */
package com.brabevel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.base.ReportData;
import com.brabevel.sdk.plugins.PluginFactory;
import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.sdk.utils.ClassUtils;

public class YYSDK {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final YYSDK yysdk = new YYSDK();

    private Context context;
    private Application application;

    private YYSDK() {

    }

    public static YYSDK getInstance() {
        return yysdk;
    }

    /**
     * Scans the "com.brabevel.sdk.routers" package for class names and registers them with
     * PluginFactory as MWStatistics plugins.
     */
    private void registerPlugin(Application application) {
        try {
            String packageName[] = new String[]{"com.brabevel.sdk.routers"};//包名
            PluginFactory.registerPlugin(MWStatistics.class, ClassUtils.getFileNameByPackageName(application, packageName));
        } catch (PackageManager.NameNotFoundException | IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            // Failures are only printed: registration stops and the attach step still returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * 初始化时的参数
     *
     * @param context
     * @param isDebug
     * @param reportData
     * @param args
     */
    public void init(Context context, boolean isDebug, ReportData reportData, String... args) {
        this.context = context;
        YYStatistics.getInstance().init(application, isDebug, reportData, args);
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        registerPlugin(application);
    }

    public void onApplicationInit(Application application, String... args) {
        this.application = application;
        YYStatistics.getInstance().onApplicationInit(application, args);
    }
}
