/*
 * Drives the crash path by hand. The default handler is called with a nested exception, and the
 * service Intent it starts is fed into a CrashService built by Robolectric. The error report that
 * service sends is then read back from the StandInServer. A SecurityManager turns System.exit into
 * an exception so both steps can end without stopping the test JVM. It is restored in finally
 * whatever happens.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.cytelix.game.core.crash.CrashHandler;
import com.cytelix.game.core.crash.CrashService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.security.Permission;

import standin.StandInServer;

/** Job 5: an uncaught exception goes through the handler the SDK installs to CrashService and on to the error report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class CrashReportTest {

    @Test
    public void theHandlerHandsTheTraceToTheServiceWhichReportsItBeforeEnding() throws Exception {
        StandInServer server = Game.server();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        // the handler and the service end their process (System.exit): refused here so the test's JVM goes on
        SecurityManager before = System.getSecurityManager();
        // Permits everything except exit, which throws with the status in its message so the
        // status can be asserted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            try {
                // A cause whose message contains quotes checks both the nesting of the trace and
                // the escaping in the report.
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("坏了", new NumberFormatException("For input string: \"零\"")));
                // Reached only if the handler returned instead of exiting.
                fail();
            } catch (SecurityException e) {
                // The handler ends with exit status 10.
                assertEquals("exit 10", e.getMessage());
            }
            // Robolectric only records the started service's Intent; that Intent is used here to
            // build the service.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Creates the service, then delivers the Intent with flags 0 and start id 1.
            ServiceController<CrashService> service = Robolectric.buildService(CrashService.class, started).create().startCommand(0, 1);
            // The service stops itself once it has finished reporting, so its stopped state marks
            // the end.
            Game.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        } finally {
            System.setSecurityManager(before);
        }

        StandInServer.Request report = server.last("sdk.cytelix.example", "/v2/common/error-report");
        assertEquals("android", report.param("platform"));
        assertEquals("game-cytelix-xycq", report.param("gameid"));
        assertEquals("pkg-cytelix-xycq", report.param("pkgid"));
        // the message's quotes come back as they were: the error field is well-formed JSON
        String error = new JSONObject(report.param("error")).getString("error");
        // Trace lines are joined with <br /> and include the cause's line.
        assertTrue(error, error.contains("IllegalStateException: 坏了<br />") && error.contains("NumberFormatException: For input string: \"零\""));
        JSONObject context = new JSONObject(report.param("context"));
        assertEquals(Build.VERSION.RELEASE, context.getString("os"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), context.getString("osVersion"));
        // Spaces are removed from product and manufacturer before sending.
        assertEquals(Build.PRODUCT.replace(" ", ""), context.getString("product"));
        assertEquals(Build.MANUFACTURER.replace(" ", ""), context.getString("manufacture"));
        assertTrue(context.has("androidId") && context.has("imei"));
    }
}
