/*
 * Implements the MWStatistics plug-in by copying whatever the SDK passes it into public static
 * fields, so tests can read them afterwards. Nothing here clears them, so each test must reset the
 * fields it reads.
 */
package com.brabevel.sdk.routers;

import android.app.Application;

import com.brabevel.sdk.base.MWStatistics;
import com.brabevel.sdk.base.ReportData;

/** A statistics plugin as a game would drop into com.brabevel.sdk.routers: records what YYSDK hands it. */
public class RecordingStatistics implements MWStatistics {
    public static String[] applicationArgs;
    public static String[] initArgs;
    /**
     * Boxed so that null means init has not run yet; tests poll it for non-null.
     */
    public static Boolean initDebug;
    public static ReportData reportData;

    @Override
    public void onApplicationInit(Application application, String... args) {
        applicationArgs = args;
    }

    @Override
    public void init(Application application, boolean isDebug, ReportData data, String... args) {
        initDebug = isDebug;
        initArgs = args;
        reportData = data;
    }
}
