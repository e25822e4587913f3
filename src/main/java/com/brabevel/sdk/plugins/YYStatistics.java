/*
 * Singleton facade that sends each statistics call to every MWStatistics plugin held by
 * PluginFactory. Each call fetches a fresh copy of the list, so plugins registered later are
 * reached on the next call; with none registered, both calls do nothing.
 */
package com.brabevel.sdk.plugins;

import android.app.Application;

import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.base.ReportData;

/**
 * 统计SDK外壳：把调用转给所有已注册的统计插件
 */
public class YYStatistics {
    private static final YYStatistics INSTANCE = new YYStatistics();

    public static YYStatistics getInstance() {
        return INSTANCE;
    }

    public void onApplicationInit(Application application, String... args) {
        for (MWStatistics plugin : PluginFactory.getPlugins(MWStatistics.class)) {
            plugin.onApplicationInit(application, args);
        }
    }

    public void init(Application application, boolean isDebug, ReportData reportData, String... args) {
        for (MWStatistics plugin : PluginFactory.getPlugins(MWStatistics.class)) {
            plugin.init(application, isDebug, reportData, args);
        }
    }
}
