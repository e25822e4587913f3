package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.bus.SDKEventReceiver;
import com.cytelix.game.bus.Subscribe;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.union.common.AESession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AESDK.login through the self-published channel: the login screen, and the single-player guest and quick logins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGameLoginTest extends SelfGameTestBase {

    @Test
    public void loginScreenRegistersThenLogsInWithTheRightPasswordOnly() {
        String name = "sg" + System.nanoTime();
        String uid = login(name, true);
        assertEquals(uid, server.find("sg-token", result.get("token")).get("uid"));
        // the session is kept for pay, heartbeat and the floater
        assertEquals(uid, AESession.getUserParam().getUserId());
        assertTrue(DelegateGame.defaultSdk().isLogined());

        Activity login = loginScreen();
        type(login, "edtLoginAccount", name);
        type(login, "edtLoginPassword", "wrong1");
        click(login, "btnLogin");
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
        assertEquals("快速进入游戏失败", receiver.failure);

        DroidSdk.Game.login(game, new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", "guest"));
        Game.waitUntil(() -> receiver.uid != null);
        String guest = receiver.uid;
        assertEquals(guest, AESession.getUserParam().getUserId());

        receiver.uid = null;
        DroidSdk.Game.login(game, new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", "quick"));
        Game.waitUntil(() -> receiver.uid != null);
        assertEquals(guest, receiver.uid);
        DroidSdk.Game.unregisterSDKEventReceiver(receiver);
    }
}
