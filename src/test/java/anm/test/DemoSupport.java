/*
 * Base class for the demo's tests. @Before starts StandInServer, resets the ANM SDK and clears its
 * login, and @After resets the process through FreshProcess. startDemo brings up MainActivity and
 * returns only once the demo's init-complete toast shows. The other helpers wait on the looper for
 * SDK answers, dialogs and log lines. Helpers that use activity (id, click, fenlelioLogin) need
 * startDemo first.
 */
package anm.test;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.sdk.init.InitManager;
import anm.sdk.login.LoginAction;

import com.fenlelio.gamesdk.FreshProcess;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.InputEditView;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starts the demo as its user does and waits on the SDKs' answers (shared by the demo's tests). */
@Config(application = DemoApp.class)
public abstract class DemoSupport {
    protected StandInServer server;
    protected MainActivity activity;
    /**
     * Size of server.requests when the test began. count ignores everything before it.
     */
    private int mark;

    @Before
    public void startServer() {
        server = StandInServer.start();
        // Clears the SDK's init and login state before the demo starts again, so each test begins
        // from an uninitialised SDK.
        InitManager.getInstance().resetSDK();
        ANMSession.setLoginInfo(null);
        mark = server.requests.size();
    }

    @After
    public void endProcess() throws Exception {
        FreshProcess.reset();
    }

    protected ActivityController<MainActivity> startDemo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The toast is compared as text, and only the latest toast counts.
        waitFor(() -> "初始化完成,开始游戏".equals(ShadowToast.getTextOfLatestToast()));
        return controller;
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        try {
            FreshProcess.waitFor(condition);
        } catch (InterruptedException e) {
            // Turns an interrupt into an unchecked exception, so callers and lambdas need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    /** The number of requests to this host and path since the test began. */
    protected int count(String host, String path) {
        List<StandInServer.Request> all = new ArrayList<>(server.requests);
        // Copies the list, then slices from mark. For example, with mark 12 and 15 requests, only
        // the last 3 are filtered.
        return (int) all.subList(mark, all.size()).stream().filter(r -> r.is(host, path)).count();
    }

    /** Runs one SDK call and waits for its answer: {map, code}. */
    protected static Object[] call(Consumer<ANMListener> request) {
        // Slot 0 holds the map and slot 1 the code. Only the code marks the answer as arrived, so
        // the map may be null.
        Object[] result = new Object[2];
        request.accept(new ANMListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                result[0] = map;
                result[1] = code;
            }
        });
        waitFor(() -> result[1] != null);
        return result;
    }

    /** Registers and logs in a new account through LoginAction; returns its name. */
    protected static String registerAndLogin(String password) {
        // "t" plus the first 8 characters of a random UUID, so every call registers a new name.
        String account = "t" + UUID.randomUUID().toString().substring(0, 8);
        Object[] r = call(l -> LoginAction.requestLogin(account, password, true, l));
        // Only code "0" counts as success. Any other code fails the calling test here.
        assertTrue("0".equals(r[1]));
        return account;
    }

    /** The demo's login button: a new account registered in the fenlelio login dialog; returns its name. */
    protected String fenlelioLogin() {
        activity.findViewById(R.id.demo_login).performClick();
        // shown waits on the looper, because the dialog may come up a few turns after the click.
        Dialog dialog = shown(LoginDialog.class);
        click(dialog, "tv_sign_up_now");
        // The "d" prefix keeps these accounts apart from registerAndLogin's "t" names.
        String account = "d" + UUID.randomUUID().toString().substring(0, 8);
        ((InputEditView) dialog.findViewById(id("edit_user_name_registered"))).setText(account);
        ((InputEditView) dialog.findViewById(id("edit_password_registered"))).setText("secret01");
        click(dialog, "btn_registered");
        // Only the latest DEMO-LOG entry is read, so an earlier success message does not end the
        // wait.
        waitFor(() -> demoLog().contains("登录成功"));
        return account;
    }

    protected static String demoLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DEMO-LOG");
        // Returns an empty string when nothing is logged, so callers' contains checks fail instead
        // of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /** The latest showing dialog of this type. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            // Each poll walks all shown dialogs and keeps the last matching one that is still
            // showing. found survives between polls, so the wait ends once one is set.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    protected int id(String name) {
        // Resolves ids by name in the activity's resources through MappingDerUtil.
        return MappingDerUtil.getResource(activity, "id", name);
    }

    protected void click(Dialog dialog, String name) {
        dialog.findViewById(id(name)).performClick();
    }
}
