package anm.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.sdk.init.InitManager;
import anm.sdk.login.LoginAction;
import anm.union.common.BChannelManager;
import anm.union.common.BDefaultChannel;

import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the demo as its user does and waits on the SDK's answers (shared by the demo's tests). The demo runs on
 * the ANM SDK's own channel (BDefaultChannel), as a build without taltania.channel.ANM3rdChannel does.
 */
@Config(application = DemoApp.class)
public abstract class DemoSupport {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        BChannelManager.getInstance().setChannel(new BDefaultChannel());
        InitManager.getInstance().resetSDK();
        ANMSession.setLoginInfo(null);
    }

    protected ActivityController<MainActivity> startDemo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "初始化完成,开始游戏".equals(ShadowToast.getTextOfLatestToast()));
        return controller;
    }

    protected static void waitFor(BooleanSupplier condition) {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    /** Runs one SDK call and waits for its answer: {map, code}. */
    protected static Object[] call(Consumer<ANMListener> request) {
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
        String account = "t" + UUID.randomUUID().toString().substring(0, 8);
        Object[] r = call(l -> LoginAction.requestLogin(account, password, true, l));
        assertTrue("0".equals(r[1]));
        return account;
    }
}
