/*
 * Plugin contract; YYStatistics forwards both calls, with arguments unchanged, to every registered
 * implementation.
 */
package com.brabevel.sdk.base;

import android.app.Application;

/**
 * 统计插件，放在 com.brabevel.sdk.routers 包下，启动时自动注册
 */
public interface MWStatistics {

    void onApplicationInit(Application application, String... args);

    void init(Application application, boolean isDebug, ReportData reportData, String... args);
}
