/*
 * Base for the fenlelio tests: each test gets a new Robolectric Activity and BrabeVel.init against
 * a StandInServer started per instance, with a FreshProcess reset afterwards. The game's callbacks
 * append strings to events ("init", "initFail", "login:<token>", "switch"), and tests wait on that
 * list or on the server's recorded requests through await. Dialog helpers find the newest showing
 * dialog of a type and act on its views by resource name. They idle the main looper after each
 * click so posted work has run.
 */
package com.fenlelio.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brabevel.yysdk.BrabeVel;
import com.brabevel.yysdk.BrabeVelApplication;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.InputEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * A game as the fenlelio jobs' tests see it: the BrabeVel Application, a plain Activity, BrabeVel.init against the
 * stand-in server, then BrabeVel's public calls. events records what the game's callbacks receive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrabeVelApplication.class)
public abstract class FenlelioGame {
    protected static final String HOST = "sdk.fenlelio.example";
    protected final StandInServer server = StandInServer.start();
    /**
     * A CopyOnWriteArrayList so the test can read the list while callbacks append to it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Activity activity;

    /** A new process has no crash handler yet: one that another SDK's test left would end this JVM. */
    @BeforeClass
    public static void newProcess() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SIM starts absent, so one-key login is not offered unless a test calls setSim(true,
        // ...).
        setSim(false);
        init("init");
        // Setup waits for the init event; an initFail does not satisfy the wait.
        await(() -> events.contains("init"));
        BrabeVel.getInstance().setShowSwitchAccountLogin(true);
    }

    /** BrabeVel.init as the game calls it at each launch; success adds this event, failure "initFail". */
    protected void init(String success) {
        BrabeVel.getInstance().init(activity, "1208", "fl7c2e9a41b35d", "1.0.0", new InitCallBack() {
            @Override
            public void onInitSuccess() {
                events.add(success);
            }

            @Override
            public void onFail() {
                events.add("initFail");
            }
        });
    }

    @After
    public void endProcess() throws Exception {
        // FreshProcess.reset runs after every test, whatever its outcome.
        FreshProcess.reset();
    }

    protected void login() {
        BrabeVel.getInstance().login(activity, new LoginCallBack() {
            @Override
            public void login(String token) {
                events.add("login:" + token);
            }

            @Override
            public void switchAccount() {
                events.add("switch");
            }
        });
    }

    /** Logs in as a new guest through the login dialog; returns the game's token. */
    protected String loginAsGuest() {
        // Taking the count before the login call lets awaitLogin pick out this login's token, not
        // an earlier one.
        long before = logins();
        login();
        click(shown(com.fenlelio.gamesdk.module.account.view.LoginDialog.class), "btn_try_the_game");
        // After the guest button, a ScreenshotShowDialog must be confirmed before the login
        // callback comes.
        click(shown(com.fenlelio.gamesdk.common.view.dialog.ScreenshotShowDialog.class), "btn_dialog_confirm");
        return awaitLogin(before);
    }

    /** Fills in the real-name dialog and submits it. */
    protected void realName(Dialog dialog, String name, String idCard) {
        type(dialog, "edit_real_name", name);
        type(dialog, "edit_id_card", idCard);
        click(dialog, "btn_real_name_submit");
    }

    /** Number of login callbacks so far; awaitLogin waits for the next one and returns its token. */
    protected long logins() {
        return events.stream().filter(e -> e.startsWith("login:")).count();
    }

    protected String awaitLogin(long before) {
        await(() -> logins() > before);
        // Skips the earlier logins and drops the six-letter "login:" prefix. With events [init,
        // login:a, login:b] and before 1, it returns b.
        return events.stream().filter(e -> e.startsWith("login:")).skip(before).findFirst().get().substring(6);
    }

    /** SIM present (one-key login possible, with this number) or absent. */
    protected void setSim(boolean ready, String... number) {
        shadowOf(activity.getSystemService(TelephonyManager.class))
                .setSimState(ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        // Each number given is set on both the activity's and the application's TelephonyManager;
        // with none given, only the SIM state changes.
        for (String n : number) {
            shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number(n);
            shadowOf(activity.getApplicationContext().getSystemService(TelephonyManager.class)).setLine1Number(n);
        }
    }

    protected static void await(BooleanSupplier condition) {
        try {
            FreshProcess.waitFor(condition);
        } catch (InterruptedException e) {
            // Wrapped in AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The latest showing dialog of this type (or holding a view with this tag). */
    protected <T extends Dialog> T shown(Class<T> type, String... withTag) {
        await(() -> find(type, withTag) != null);
        return find(type, withTag);
    }

    private <T extends Dialog> T find(Class<T> type, String... withTag) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest and returns the first that matches and is
        // still showing; only the first tag given is used.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (type.isInstance(d) && d.isShowing() && (withTag.length == 0 || d.getWindow().getDecorView().findViewWithTag(withTag[0]) != null)) {
                return type.cast(d);
            }
        }
        return null;
    }

    protected int id(String name) {
        // Ids are looked up by name at run time through MappingDerUtil.
        return MappingDerUtil.getResource(activity, "id", name);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String name) {
        return (T) dialog.findViewById(id(name));
    }

    protected void type(Dialog dialog, String field, String text) {
        ((InputEditView) view(dialog, field)).setText(text);
    }

    protected void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view inside a view of the dialog (e.g. the get-code button of an input field). */
    protected void click(Dialog dialog, String parent, String name) {
        // The child is looked up inside the parent view, which picks the right one when several
        // fields hold a view with the same id.
        view(dialog, parent).findViewById(id(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The oauth token the stand-in gave the account at its latest login. */
    protected String oauthOf(String account) {
        return server.find("account", account).get("oauth_token");
    }

    protected int count(String path) {
        // Counts every request to HOST and this path that this server has recorded.
        return (int) server.requests.stream().filter(r -> r.is(HOST, path)).count();
    }

    protected boolean showing(Class<? extends Dialog> type) {
        return find(type) != null;
    }

    /** Lets background answers arrive (when the test waits for nothing in particular). */
    protected static void settle() {
        // Waits half a second of wall-clock time through await.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    protected StandInServer.Request lastRequest(String path) {
        return server.last(HOST, path);
    }
}
