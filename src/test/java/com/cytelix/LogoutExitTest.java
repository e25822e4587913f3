/*
 * Drives a started, logged-in game through AESDK.loginOut and then two AESDK.exit calls, checking
 * what the game's listeners report for each. Every step waits on a fresh Game.Result, whose
 * success stays null until the matching callback fires, so each call finishes before the next
 * begins. The exit dialog is found by its fragment tag and answered by its button text.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.cytelix.union.common.AESDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Job 7: AESDK.loginOut reaches the game's logout listener (event 13); AESDK.exit asks first (event 15 or 16). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class LogoutExitTest {
    /**
     * Both exit rounds wait for this fragment tag before clicking, so no click runs before the
     * dialog is attached.
     */
    private static final String EXIT_DIALOG = "game_activity_exit_dialog_fragment";

    @Test
    public void logoutThenExitCancelledThenConfirmed() {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Game.Result quit = new Game.Result();
        Activity game = Game.start(init, quit);
        Game.waitUntil(() -> init.success.get() != null);
        Game.login(game);

        AESDK.loginOut();
        Game.waitUntil(() -> quit.success.get() != null);
        // The quit Result handed to Game.start is the one the logout listener fills, so true here
        // means loginOut reached it.
        assertEquals(true, quit.success.get());

        Game.Result cancelled = new Game.Result();
        AESDK.exit(cancelled);
        Game.waitUntil(() -> game.getFragmentManager().findFragmentByTag(EXIT_DIALOG) != null);
        Game.click(game, EXIT_DIALOG, "取消");
        Game.waitUntil(() -> cancelled.success.get() != null);
        // Cancelling reports false and the activity stays, which lets a second exit be asked in
        // the same game.
        assertEquals(false, cancelled.success.get());

        Game.Result confirmed = new Game.Result();
        int before = server.requests.size();
        AESDK.exit(confirmed);
        Game.waitUntil(() -> game.getFragmentManager().findFragmentByTag(EXIT_DIALOG) != null);
        Game.click(game, EXIT_DIALOG, "确定");
        Game.waitUntil(() -> confirmed.success.get() != null);
        assertEquals(true, confirmed.success.get());
        // Only the confirmed exit is checked for an exit request on the server.
        assertNotNull(server.last("sdk.cytelix.example", "/v2/own/exit"));
    }
}
