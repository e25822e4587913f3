/*
 * Robolectric tests that run the BrabeVel SDK against a StandInServer. The Application named in
 * @Config starts the process. init turns the SDK's callback outcome into entries in a shared event
 * list, and tests poll with waitFor until the server holds the expected requests or the SDK's
 * status changes. Assertions read SDK singletons (InitModule, ChannelManager, DataLogModule) and
 * the static fields of RecordingStatistics. That is why endProcess must clear that state and reset
 * the process after every test: otherwise the next test would see stale values.
 */
package com.brabevel.yysdk;

import static com.fenlelio.gamesdk.FreshProcess.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brabevel.sdk.routers.RecordingStatistics;
import com.brabevel.yysdk.callback.InitCallBack;
import com.fenlelio.gamesdk.FreshProcess;
import com.fenlelio.gamesdk.channel.sdk.FenleLioChannelSDK;
import com.fenlelio.gamesdk.common.channel.Channel;
import com.fenlelio.gamesdk.common.channel.ChannelManager;
import com.fenlelio.gamesdk.common.config.ApiStatus;
import com.fenlelio.gamesdk.common.config.LifeCycle;
import com.fenlelio.gamesdk.module.data_log.DataLogModule;
import com.fenlelio.gamesdk.module.init.InitModule;
import com.fenlelio.gamesdk.module.init.handler.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Jobs 1, 2 and 7 of the fenlelio SDK: process start, BrabeVel.init, lifecycle (the permission result: UpdateAndCrashTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrabeVelApplication.class)
public class BrabeVelStartTest {
    private static final String HOST = "sdk.fenlelio.example";
    /**
     * Obtained through StandInServer.start() for every test instance, since JUnit builds one
     * instance per test method. Tests query it by host and path for the last request it received.
     */
    private final StandInServer server = StandInServer.start();
    /**
     * The init callbacks write to this list and waitFor polls read it. The copy-on-write list
     * keeps those reads consistent if a callback runs on another thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * setup() takes the Activity through create, start and resume, so it is ready to hand to init.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();

    @After
    public void endProcess() throws Exception {
        // Removes any maintenance flag a test recorded, so that later tests get normal answers for
        // the host.
        server.store.remove("maintenance/" + HOST);
        RecordingStatistics.initArgs = null;
        // initDebug is the field tests wait on. If it were left set, the next test's waitFor could
        // pass before its own init had started the statistics plug-in.
        RecordingStatistics.initDebug = null;
        FreshProcess.reset();
    }

    /**
     * Calls init with fixed game arguments and maps the two callback outcomes to the events "init"
     * and "fail". A null activity is passed through unchanged.
     */
    private void init(Activity activity) {
        BrabeVel.getInstance().init(activity, "1208", "fl7c2e9a41b35d", "1.0.0", new InitCallBack() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }
        });
    }

    @Test
    public void processStartSetsUpInitModuleChannelAndStatistics() {
        // init is never called here. The channel, the application context, the crash handler and
        // the plug-in's application arguments all come from the Application's start alone.
        assertTrue(ChannelManager.getInstance().getChannel() instanceof FenleLioChannelSDK);
        assertSame(RuntimeEnvironment.getApplication(), InitModule.getInstance().getApplicationContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertArrayEquals(new String[]{"st1208", "xycq", "st1208-1"}, RecordingStatistics.applicationArgs);
    }

    @Test
    public void initGetsConfigActivatesDeviceAndStartsStatistics() throws Exception {
        init(activity);
        // Polls until the success callback has fired and the server holds a device activation
        // request for the host.
        waitFor(() -> events.contains("init") && server.last(HOST, "/api/device/activate") != null);
        assertEquals(ApiStatus.APiStatusSuccess, InitModule.getInstance().getConfigApiStatus());
        assertTrue(InitModule.getInstance().isInitState());
        String deviceId = server.last(HOST, "/api/device/activate").param("device_id");
        assertTrue(deviceId.length() > 0);
        // The config request carries the same device id as activation, so one id is generated and
        // reused for both.
        assertEquals(deviceId, server.last(HOST, "/api/game/config").param("device_id"));
        // The statistics plug-in is started apart from the success callback, so a second wait is
        // needed before initDebug can be read.
        waitFor(() -> RecordingStatistics.initDebug != null);
        assertTrue(RecordingStatistics.initDebug);
        // init receives only the first two values that onApplicationInit received ("st1208",
        // "xycq"), without "st1208-1".
        assertArrayEquals(new String[]{"st1208", "xycq"}, RecordingStatistics.initArgs);
        assertSame(DataLogModule.getInstance(), RecordingStatistics.reportData);
        assertEquals("wxfenlelio1208", BrabeVel.getInstance().getWXId());
    }

    @Test
    public void initFailsOnServerErrorAndRetriesWhenTheNetworkReturns() throws Exception {
        // A null activity makes init fail synchronously: the event is read at once, with no wait.
        init(null);
        assertEquals("fail", events.remove(0));

        // With the maintenance flag recorded for the host, config fails and init shows the
        // maintenance toast checked below.
        server.record("maintenance", HOST);
        init(activity);
        // Waits for the device log status as well as the callback, so that both failure paths have
        // completed before asserting.
        waitFor(() -> events.contains("fail") && InitModule.getInstance().getDeviceLogApiStatus() == ApiStatus.ApiStatusFail);
        assertEquals("服务器维护中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(ApiStatus.ApiStatusFail, InitModule.getInstance().getConfigApiStatus());

        server.store.remove("maintenance/" + HOST);
        // The flag alone is not what the test relies on. The connectivity broadcast prompts the
        // retry, and the wait then expects success from both init and the device log.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> events.contains("init") && InitModule.getInstance().getDeviceLogApiStatus() == ApiStatus.APiStatusSuccess);
        assertTrue(InitModule.getInstance().isInitState());
    }

    /** A game without the SDK's Application has no channel: init reports a failure instead of none. */
    @Test
    @Config(application = Application.class)
    public void initFailsWithoutAChannel() {
        // No wait is needed: without the SDK's Application the failure arrives synchronously and
        // is the only event.
        init(activity);
        assertEquals(List.of("fail"), events);
    }

    @Test
    public void lifecycleCallsReachTheChannel() throws Exception {
        init(activity);
        waitFor(() -> events.contains("init"));
        // Read after init, so this is the channel init used. mLifeCycle keeps only the latest
        // call, so each step is checked straight after it is made.
        Channel channel = ChannelManager.getInstance().getChannel();
        BrabeVel sdk = BrabeVel.getInstance();
        sdk.onCreate(activity, null);
        assertEquals(LifeCycle.onCreate, channel.mLifeCycle);
        sdk.onStart(activity);
        assertEquals(LifeCycle.onStart, channel.mLifeCycle);
        sdk.onResume(activity);
        assertEquals(LifeCycle.onResume, channel.mLifeCycle);
        sdk.onPause(activity);
        assertEquals(LifeCycle.onPause, channel.mLifeCycle);
        sdk.onStop(activity);
        assertEquals(LifeCycle.onStop, channel.mLifeCycle);
        sdk.onRestart(activity);
        assertEquals(LifeCycle.onRestart, channel.mLifeCycle);
        sdk.onDestroy(activity);
        assertEquals(LifeCycle.onDestroy, channel.mLifeCycle);
    }
}
