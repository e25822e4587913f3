/*
 * Helpers shared by the cytelix tests. start brings up the server, grants the phone-state
 * permission, builds an Activity and calls AESDK.onCreate and then mainInit. login drives the
 * login screen the SDK opens. waitUntil polls in real time while running the main looper's queued
 * work. Results come back through Result objects that AESDK calls as listeners and that tests then
 * poll.
 */
package com.cytelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AESDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the game's Activity as a game does (AESDK.onCreate, then AESDK.mainInit) and waits for results. */
public final class Game {
    /** The last result an AEListener got: success flag and params. */
    public static final class Result implements AEListener {
        /**
         * Null until onFinish runs, so tests poll it for non-null. The AtomicReference makes the
         * write visible to the polling thread.
         */
        public final AtomicReference<Boolean> success = new AtomicReference<>();
        /**
         * Assigned before success is set, so once a poll sees success as non-null, params is
         * already in place.
         */
        public Map<String, String> params;

        @Override
        public void onFinish(Map<String, String> params, boolean ok) {
            this.params = params;
            success.set(ok);
        }
    }

    /**
     * Tests call this to get the server they query; start calls it as well.
     */
    public static StandInServer server() {
        return StandInServer.start();
    }

    /** The game Activity, created and given to AESDK.mainInit; init is not awaited. */
    public static Activity start(Result init, Result quit) {
        server();
        // Granted before mainInit, so init runs holding the permission that Constants.permission()
        // lists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast selects the Bundle overload of onCreate.
        AESDK.onCreate((android.os.Bundle) null);
        AESDK.mainInit(activity, 1, init, quit);
        return activity;
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall time and then fails through the final assertion, not
        // from inside the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main looper's queued tasks each round so callbacks posted there can deliver
            // results. The sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** As waitUntil, with the main looper's clock moving on (for the SDK's delayed steps and retries). */
    public static void advanceUntil(BooleanSupplier condition) {
        // Each poll moves the looper clock 100 ms ahead, while waitUntil sleeps only about 20 ms,
        // so the SDK's delayed steps come due faster than in real time.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Registers a new account on the login screen that AESDK.login opens; returns the login result. */
    public static Result login(Activity game) {
        Result login = new Result();
        AESDK.login(login);
        // AESDK.login starts an Activity. Robolectric only records its Intent, which is then used
        // to build a Dctivity.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity screen = Robolectric.buildActivity(Dctivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // nanoTime gives each call a new account name, so repeated logins in one run register
        // different accounts.
        type(screen, "edtLoginAccount", "core" + System.nanoTime());
        type(screen, "edtLoginPassword", "pw1234");
        screen.findViewById(BGUIHelper.ID("btnRegister")).performClick();
        waitUntil(() -> login.success.get() != null);
        return login;
    }

    static void type(Activity screen, String id, String text) {
        // An InputLayout wraps the edit field, so its editText() receives the text; any other view
        // is treated as a TextView.
        View v = screen.findViewById(BGUIHelper.ID(id));
        ((TextView) (v instanceof InputLayout ? ((InputLayout) v).editText() : v)).setText(text);
    }

    /** Clicks the view showing the text inside the dialog fragment shown under the tag. */
    public static void click(Activity activity, String tag, String text) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment with its own view is searched there. Otherwise it is treated as a
        // DialogFragment and its dialog window's decor view is searched.
        View v = find(f.getView() != null ? f.getView() : ((android.app.DialogFragment) f).getDialog().getWindow().getDecorView(), text);
        v.performClick();
        // Runs the work the click posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals text exactly, or
        // null when none matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Game() {
    }
}
