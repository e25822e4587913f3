/*
 * Base class for the game tests. It starts MainActivity either directly or through the manifest's
 * launcher splash, waits for the fenlelio login dialog, and registers a fresh account to reach the
 * Egret view. Helpers find dialogs, click and type by resource name, read JS messages and server
 * requests, and check logs. Static SDK state is cleared by newProcess before the class and after
 * every test, followed by FreshProcess.reset.
 */
package com.landevel.mobile.xycq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import anm.sdk.common.ANMSession;
import anm.sdk.init.InitManager;
import anm.union.common.BChannelManager;

import com.cytelix.union.common.AEChannelManager;
import com.cytelix.union.common.AESDK;
import com.fenlelio.gamesdk.FreshProcess;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.InputEditView;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import standin.StandInServer;

/**
 * The game app as its player starts it (App, the launcher's splash, then MainActivity) against the stand-in server;
 * the game's JS side is played through the Egret stand-in. Robolectric keeps static fields between tests, a player's
 * start is a new process: the SDK singletons are dropped before and after each test.
 */
public abstract class GameSupport {
    /**
     * One server handle per test instance. Its requests list keeps growing, so tests take its size
     * before acting and read from that index through sent.
     */
    protected final StandInServer server = StandInServer.start();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** The launcher activity and the intent that its splash started, when the app started from the launcher. */
    protected Activity splash;
    protected Intent splashStarted;
    /** The fenlelio account the player registered at login. */
    protected String account;

    /** The channels other tests' Applications chose, dropped before the first test's App starts. */
    @BeforeClass
    public static void newProcess() {
        // Nulling the channel managers' instance fields makes the next App choose its channels
        // again.
        ReflectionHelpers.setStaticField(AEChannelManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BChannelManager.class, "instance", null);
        AESDK.isInitSuccess = false;
        InitManager.getInstance().resetSDK();
        ANMSession.setLoginInfo(null);
    }

    @After
    public void endProcess() throws Exception {
        newProcess();
        FreshProcess.reset();
    }

    /** Starts MainActivity and waits until init has opened the fenlelio login dialog. */
    protected LoginDialog start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the app as its player does: the launcher activity that the manifest names, then, once its splash's
     * delay has passed, MainActivity from the intent that the splash started. */
    protected LoginDialog startFromLauncher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the splash class is whatever the manifest
        // names, loaded by reflection.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Looper time is advanced by 2500 ms rather than waited out in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        splashStarted = shadowOf(splash).getNextStartedActivity();
        return start(splashStarted);
    }

    private LoginDialog start(Intent intent) {
        // Granted before setup, so the activity's init finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Blocks in waitFor until init shows the dialog.
        return shown(LoginDialog.class);
    }

    /** Start, then the player registers an account in the login dialog; waits for the game view. */
    protected EgretNativeAndroid startAndLogin() {
        return login(start());
    }

    protected EgretNativeAndroid login(LoginDialog dialog) {
        click(dialog, "tv_sign_up_now");
        // The last eight decimal digits of nanoTime make the name. For example, 123456789012 gives
        // p56789012, and leading zeros are dropped, so the length varies.
        account = "p" + System.nanoTime() % 100000000;
        type(dialog, "edit_user_name_registered", account);
        type(dialog, "edit_password_registered", "secret01");
        click(dialog, "btn_registered");
        // The game view gets a URL only once login completes, so its presence marks the end of
        // login.
        waitFor(() -> activity.nativeAndroid.getUrl() != null);
        return activity.nativeAndroid;
    }

    /** The last message the game's JS received under the name. */
    protected String received(String name) {
        // Scanned from the end so the latest message under the name wins; returns null when the JS
        // never received one.
        List<String[]> all = activity.nativeAndroid.jsReceived;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i)[0].equals(name)) return all.get(i)[1];
        }
        return null;
    }

    /** The requests to the path since the request numbered from. */
    protected List<StandInServer.Request> sent(int from, String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        // A copy is taken before sublisting, since requests may still be arriving. from must not
        // exceed the copy's size, or subList throws.
        List<StandInServer.Request> all = new ArrayList<>(server.requests);
        for (StandInServer.Request r : all.subList(from, all.size())) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }

    /**
     * Turns the checked InterruptedException into an AssertionError, so lambdas and tests need no
     * throws clause.
     */
    protected static void waitFor(BooleanSupplier condition) {
        try {
            FreshProcess.waitFor(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Dialog> T shown(Class<T> type) {
        waitFor(() -> find(type) != null);
        return find(type);
    }

    protected static <T extends Dialog> T find(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, and only a showing dialog counts, so a dismissed older instance of the
        // type is skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        return null;
    }

    protected void click(Dialog dialog, String id) {
        // The id is looked up by name through MappingDerUtil. The main looper is idled after the
        // click, so work the click posted has run when this returns.
        dialog.findViewById(MappingDerUtil.getResource(activity, "id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Dialog dialog, String id, String text) {
        ((InputEditView) dialog.findViewById(MappingDerUtil.getResource(activity, "id", id))).setText(text);
    }

    protected static void assertLogged(String tag, String text) {
        // Passes when any log line under the tag contains the text, not only when it equals it.
        assertTrue(tag + ": " + text, org.robolectric.shadows.ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text)));
    }
}
