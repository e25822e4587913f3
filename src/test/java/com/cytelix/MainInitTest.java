/*
 * Starts the game through Game.start and checks AESDK.mainInit against the StandInServer's package
 * record in two runs: one that succeeds, and one whose package record is missing until a retry.
 * Both tests note the request count first, so only that run's traffic is checked. Both change the
 * shared store record and put it back, so later tests see it unchanged.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Job 2: AESDK.mainInit runs init request, permission step and activation, then reports success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class MainInitTest {
    /**
     * Store key of the package record that init reads; removing it makes init fail.
     */
    private static final String PACKAGE = "cytelix-package/pkg-cytelix-xycq";

    @Test
    public void initThenActiveThenSuccessAndTheServersNotice() {
        StandInServer server = Game.server();
        server.store.get(PACKAGE).put("notice", "今日22:00维护");
        int before = server.requests.size();
        Game.Result init = new Game.Result();
        Activity activity = Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);
        // Cleared right after init so the notice does not show up in other tests that share the
        // server.
        server.store.get(PACKAGE).put("notice", "");

        assertTrue(init.success.get());
        List<String> paths = new ArrayList<>();
        List<StandInServer.Request> requests = new ArrayList<>(server.requests);
        for (StandInServer.Request r : requests.subList(before, requests.size())) paths.add(r.method + " " + r.path);
        assertTrue(paths.toString(), paths.indexOf("GET /v2/own/android/init") >= 0);
        // Order is checked as well as presence: activation must come after the init request, and a
        // missing path gives -1 from indexOf, which fails the first check.
        assertTrue(paths.toString(), paths.indexOf("POST /v2/own/active") > paths.indexOf("GET /v2/own/android/init"));
        // Runs the queued main-thread work so the notice dialog fragment is attached before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("channel_splash_notify_dialog"));
    }

    @Test
    public void aFailedInitIsToastedAndRetriedEveryThreeSeconds() {
        StandInServer server = Game.server();
        Map<String, String> pkg = server.store.remove(PACKAGE);
        Game.Result init = new Game.Result();
        Game.start(init, new Game.Result());
        Game.waitUntil(() -> "游戏包不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A failed init reports nothing, so success is still null while the package-missing toast
        // shows.
        assertNull(init.success.get());

        server.store.put(PACKAGE, pkg);
        // Moving the main-thread clock three seconds reaches the retry, which now finds the record
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Game.waitUntil(() -> init.success.get() != null);
        assertEquals(true, init.success.get());
    }
}
