/*
 * Exercises the Rctivity trampoline and the Dctivity host directly under Robolectric, then runs
 * two routers, HardChannelGame and PublishGame, through their splash to see which server paths
 * each one uses. Robolectric starts nothing on its own, so each started intent is taken from a
 * shadow and built into an activity by hand, and results are fed back with receiveResult.
 * runSplash bundles that chain for the router tests. paths filters the server's request log from a
 * noted index by path prefix, so each router's init and activation can be compared as one string.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.channel.hardgame.HardChannelGame;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.publish.PublishGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** Job 11: Rctivity and Dctivity as the routers use them; the hard-core router and the publish layer up to the channel class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class RouterTest {

    @Test
    public void rctivityReturnsEachResultToTheCallerThatStartedIt() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // One slot per caller, so a result delivered to the wrong callback shows up in the wrong
        // slot.
        Rctivity.ActivityResult[] got = new Rctivity.ActivityResult[2];
        // The first start leaves the trampoline intent on the game's shadow; building Rctivity
        // from that intent plays the part of the system starting it.
        Rctivity.Builder.waitForResult(r -> got[0] = r, null).startActivityForResult(game, new Intent("first"), 7);
        ActivityController<Rctivity> trampoline = Robolectric.buildActivity(Rctivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Thread.sleep(5);
        // a second start while the trampoline (singleTop) is on top reaches it as a new intent
        Rctivity.Builder.waitForResult(r -> got[1] = r, null).startActivityForResult(game, new Intent("second"), 8);
        // newIntent hands the second start to the same trampoline instance, which then starts its
        // target for result; that is the for-result start read on the next line.
        trampoline.newIntent(shadowOf(game).getNextStartedActivity());
        ShadowActivity.IntentForResult second = shadowOf(trampoline.get()).getNextStartedActivityForResult();
        assertEquals("second", second.intent.getAction());
        // a rotation while the target is open recreates the trampoline, which keeps its caller
        trampoline.recreate();
        // The result arrives after recreate, at the new instance, and must still reach the second
        // caller with request code 8 and its extra.
        shadowOf(trampoline.get()).receiveResult(second.intent, Activity.RESULT_OK, new Intent().putExtra("n", 2));
        // The first caller's request was never answered, so its slot stays empty.
        assertNull(got[0]);
        assertEquals(8, got[1].getRequestCode());
        assertTrue(got[1].isOk());
        assertEquals(2, got[1].getData().getIntExtra("n", 0));
    }

    @Test
    public void theHardCoreRouterRunsItsSplashThenTheSelfGameChannelWhenLoginWayIsZero() {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Activity game = Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);
        // loginWay is set on the package record only for this test and removed in finally, so
        // other tests see the record as before.
        server.record("cytelix-package", "pkg-cytelix-xycq").put("loginWay", "0");
        int before = server.requests.size();
        AtomicReference<Object> result = new AtomicReference<>();
        HardChannelGame hard = new HardChannelGame();
        try {
            // The same AtomicReference takes both callbacks, so the later check tells success from
            // failure by the type of the object that arrived.
            hard.init(game, new SDKParam(), result::set, result::set);
            assertEquals(Activity.RESULT_OK, runSplash(game));
            Game.advanceUntil(() -> result.get() != null);
        } finally {
            server.record("cytelix-package", "pkg-cytelix-xycq").remove("loginWay");
        }
        assertTrue(String.valueOf(result.get()), result.get() instanceof SDKParam);
        // Only hard-core paths are kept, so the game's own earlier init does not appear; init must
        // come before active.
        assertEquals("[GET /v2/hardcore/android/init, POST /v2/hardcore/active]", paths(server, before, "/v2/hardcore/"));
    }

    @Test
    public void thePublishLayerRunsItsSplashAgainstThePublishServerThenHandsInitToTheChannelClass() {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Activity game = Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);
        int before = server.requests.size();
        AtomicReference<Object> result = new AtomicReference<>();
        PublishGame publish = new PublishGame();
        publish.init(game, new SDKParam(), result::set, result::set);
        assertEquals(Activity.RESULT_OK, runSplash(game));
        assertEquals("[GET /v2/publish/android/init, POST /v2/publish/active]", paths(server, before, "/v2/publish/"));
        // the channel is com.cytelix.game.hard.ChannelGame, which a channel build supplies: nothing answers here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of main-thread time neither callback has fired, so result is still
        // null.
        assertNull(result.get());

        publish.pay(game, new PayParam().setOrderId("g1").setProductAmount("6.00"), result::set, result::set);
        // pay's failure callback has already run by the time pay returns, so no wait is needed
        // before reading the message.
        assertEquals("用户登录状态失效", result.get());
    }

    /** Runs the splash the router started through Rctivity and hands its result back; returns the result code. */
    private static int runSplash(Activity game) {
        Intent trampoline = shadowOf(game).getNextStartedActivity();
        while (!Rctivity.class.getName().equals(trampoline.getComponent().getClassName())) trampoline = shadowOf(game).getNextStartedActivity();
        ActivityController<Rctivity> rctivity = Robolectric.buildActivity(Rctivity.class, trampoline).setup();
        // The trampoline's own for-result start carries the intent for the Dctivity splash.
        ShadowActivity.IntentForResult start = shadowOf(rctivity.get()).getNextStartedActivityForResult();
        Activity splash = Robolectric.buildActivity(Dctivity.class, start.intent).setup().get();
        // Advances looper time until the splash finishes itself, which is when its result code is
        // set.
        Game.advanceUntil(splash::isFinishing);
        // Passing the splash's result back lets the trampoline deliver it to the router's
        // callback, which the router waits for before going past the splash.
        shadowOf(rctivity.get()).receiveResult(start.intent, shadowOf(splash).getResultCode(), null);
        return shadowOf(splash).getResultCode();
    }

    private static String paths(StandInServer server, int from, String prefix) {
        List<String> paths = new ArrayList<>();
        // Works on a copy, so the range from the noted index to the current end stays fixed while
        // it is walked.
        List<StandInServer.Request> requests = new ArrayList<>(server.requests);
        for (StandInServer.Request r : requests.subList(from, requests.size())) {
            if (r.path.startsWith(prefix)) paths.add(r.method + " " + r.path);
        }
        return paths.toString();
    }
}
