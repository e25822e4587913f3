/*
 * Checks, without starting any Activity, what CytelixTestApp's two AESDK calls leave behind: the
 * Application held by Constants and AESession, the host and permission list read from settings,
 * and a CrashHandler installed as the default uncaught handler.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytelix.game.Constants;
import com.cytelix.game.core.crash.CrashHandler;
import com.cytelix.union.common.AESession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Job 1: the game's Application start (AESDK.attachBaseContext, AESDK.onCreate) reaches UnionApp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class AppStartTest {

    @Test
    public void unionAppStoresTheApplicationReadsTheSettingsAndInstallsTheCrashHandler() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, Constants.getApplication());
        assertSame(app, AESession.getApplication());
        assertEquals("https://sdk.cytelix.example/", Constants.Host());
        // The permission list must hold exactly this one entry.
        assertEquals(Collections.singletonList("android.permission.READ_PHONE_STATE"), Constants.permission());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(String.valueOf(handler), handler instanceof CrashHandler);
        // Reads the private mContext field by reflection: the handler must hold the Application
        // itself.
        assertSame(app, ReflectionHelpers.getField(handler, "mContext"));
    }
}
