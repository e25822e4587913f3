/*
 * Drives the self-published channel's login through its real screens against the StandInServer,
 * using the helpers and listener fields of SelfGameTestBase. The screen tests register an account
 * first. They then check that a wrong password leaves the listener uncalled and the screen open,
 * while the right one logs in to the same uid. A failure is injected by putting an answering
 * endpoint ahead of the server's own, and the error report it causes is read back from the server.
 * The single-player test listens through an SDKEventReceiver instead of the AESDK listener and
 * needs its calls in order: quick, guest, then quick again.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.bus.SDKEventReceiver;
import com.cytelix.game.bus.Subscribe;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.union.common.AESession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServer;

/** AESDK.login through the self-published channel: the login screen, and the single-player guest and quick logins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGameLoginTest extends SelfGameTestBase {

    @Test
    public void loginScreenRegistersThenLogsInWithTheRightPasswordOnly() {
        // The nanoTime suffix gives each run a fresh account name, so registering never meets an
        // account an earlier test made.
        String name = "sg" + System.nanoTime();
        String uid = login(name, true);
        // The token handed to the game must map, in the server's sg-token records, to the same uid
        // the listener reported.
        assertEquals(uid, server.find("sg-token", result.get("token")).get("uid"));
        // the session is kept for pay, heartbeat and the floater
        assertEquals(uid, AESession.getUserParam().getUserId());
        assertTrue(DelegateGame.defaultSdk().isLogined());

        Activity login = loginScreen();
        type(login, "edtLoginAccount", name);
        type(login, "edtLoginPassword", "wrong1");
        click(login, "btnLogin");
        // loginScreen reset result to null, so the null check below shows the listener was not
        // called for the refused password.
        awaitToast("账号或密码错误");
        assertNull(result);
        assertFalse(login.isFinishing());
        type(login, "edtLoginPassword", "pw1234");
        click(login, "btnLogin");
        Game.waitUntil(() -> result != null);
        assertTrue(success);
        assertEquals(uid, result.get("uid"));
    }

    @Test
    public void closingTheLoginScreenReportsTheFailureMessage() {
        click(loginScreen(), "btnCloseLogin");
        Game.waitUntil(() -> result != null);
        assertFalse(success);
        assertEquals("用户取消", result.get("message"));
    }

    @Test
    public void aServerErrorIsReportedWithItsBodyAndTheDeviceContext() throws Exception {
        // endpoints is private, so reflection reaches the live list. Adding at index 0 makes the
        // failing endpoint answer /v2/own/login before any other; it returns null for every other
        // path.
        Field field = StandInServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<StandInServer.Endpoint> endpoints = (List<StandInServer.Endpoint>) field.get(server);
        StandInServer.Endpoint failing = req -> req.path.equals("/v2/own/login")
                ? new StandInServer.Answer(500, "application/json", "{\"code\":500,\"message\":\"内部错误\"}".getBytes(StandardCharsets.UTF_8)) : null;
        endpoints.add(0, failing);
        try {
            Activity login = loginScreen();
            type(login, "edtLoginAccount", "sg" + System.nanoTime());
            type(login, "edtLoginPassword", "pw1234");
            click(login, "btnLogin");
            Game.waitUntil(() -> server.last("sdk.cytelix.example", "/v2/common/error-report") != null);
        } finally {
            // Removed in finally so the injected endpoint is gone even when the wait does not
            // succeed.
            endpoints.remove(failing);
        }
        StandInServer.Request report = server.last("sdk.cytelix.example", "/v2/common/error-report");
        assertTrue(new JSONObject(report.param("error")).getString("error").contains("{\"code\":500,\"message\":\"内部错误\"}"));
        JSONObject context = new JSONObject(report.param("context"));
        assertEquals(Build.VERSION.RELEASE, context.getString("os"));
        // The context holds the manufacturer with its spaces stripped, so the expected value is
        // stripped the same way.
        assertEquals(Build.MANUFACTURER.replace(" ", ""), context.getString("manufacture"));
    }

    /**
     * Collects the arguments of the events subscribed under ids 4 and 5. The fields stay null
     * until an event arrives, which is what the waits below poll.
     */
    public static class Receiver extends SDKEventReceiver {
        String uid, failure;

        @Subscribe(4)
        void onLoginSucc(String userId, String token) {
            uid = userId;
        }

        @Subscribe(5)
        void onLoginFailed(String msg) {
            failure = msg;
        }
    }

    @Test
    public void singlePlayGameGuestLoginMakesAnAccountThatQuickLoginReuses() {
        Receiver receiver = new Receiver();
        DroidSdk.Game.registerSDKEventReceiver(receiver);
        DroidSdk.Game.login(game, new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", "quick"));
        Game.waitUntil(() -> receiver.failure != null);
        // A quick login before any guest account exists fails with this message.
        assertEquals("快速进入游戏失败", receiver.failure);

        DroidSdk.Game.login(game, new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", "guest"));
        Game.waitUntil(() -> receiver.uid != null);
        String guest = receiver.uid;
        assertEquals(guest, AESession.getUserParam().getUserId());

        // Cleared so the next wait sees only the uid from the second quick login, which must equal
        // the guest's.
        receiver.uid = null;
        DroidSdk.Game.login(game, new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", "quick"));
        Game.waitUntil(() -> receiver.uid != null);
        assertEquals(guest, receiver.uid);
        DroidSdk.Game.unregisterSDKEventReceiver(receiver);
    }
}
