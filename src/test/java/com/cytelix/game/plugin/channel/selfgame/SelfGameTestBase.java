/*
 * Starts the game through Game for every test and offers helpers that open and drive the plug-in's
 * screens. AESDK calls report through listener, which stores the latest params and outcome in
 * result and success and counts calls. Tests therefore reset these before an action and then wait
 * on them. Plug-in screens are started as Dctivity intents naming the real class, and screen
 * rebuilds them with Robolectric.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytelix.Game;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.plugin.channel.selfgame.app.LoginActivity;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AESDK;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

/** The game started as CytelixTestApp and Game start it, and the plug-in's screens driven from there. */
public abstract class SelfGameTestBase {
    final StandInServer server = Game.server();
    Activity game;
    Map<String, String> result;
    Boolean success;
    int calls;
    final AEListener listener = (params, ok) -> {
        result = params;
        success = ok;
        calls++;
    };

    @Before
    public void startGame() {
        Game.Result init = new Game.Result();
        game = Game.start(init, new Game.Result());
        // The game is usable only once init has reported, whether it succeeded or failed.
        Game.waitUntil(() -> init.success.get() != null);
    }

    /** The next plug-in screen of that kind started from the given context, created and shown. */
    static Activity screen(Context from, Class<?> dynamic) {
        Intent[] found = new Intent[1];
        Game.waitUntil(() -> {
            // getNextStartedActivity consumes intents, so non-matching ones started in the
            // meantime are dropped while waiting.
            Intent intent = shadowOf((ContextWrapper) from).getNextStartedActivity();
            if (intent != null && dynamic.getName().equals(intent.getStringExtra(Dctivity.DYNAMIC))) found[0] = intent;
            return found[0] != null;
        });
        // Dctivity hosts the screen named in its DYNAMIC extra, so the matching intent is built
        // and set up as a Dctivity.
        return Robolectric.buildActivity(Dctivity.class, found[0]).setup().get();
    }

    static void type(Activity screen, String id, String text) {
        // An InputLayout wraps its text field, so it is unwrapped before setText.
        View v = screen.findViewById(BGUIHelper.ID(id));
        ((TextView) (v instanceof InputLayout ? ((InputLayout) v).editText() : v)).setText(text);
    }

    static void click(Activity screen, String id) {
        screen.findViewById(BGUIHelper.ID(id)).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toasts come from several callbacks; this one was shown. */
    static void awaitToast(String text) {
        Game.waitUntil(() -> ShadowToast.showedToast(text));
    }

    Activity loginScreen() {
        // Cleared first so the wait after a button press sees this login's outcome, not an earlier
        // one.
        result = null;
        AESDK.login(listener);
        return screen(game, LoginActivity.class);
    }

    /** Logs in through the login screen (registering first when asked) and returns the uid. */
    String login(String name, boolean register) {
        Activity login = loginScreen();
        type(login, "edtLoginAccount", name);
        type(login, "edtLoginPassword", "pw1234");
        click(login, register ? "btnRegister" : "btnLogin");
        Game.waitUntil(() -> result != null);
        assertTrue(success);
        return result.get("uid");
    }
}
