/*
 * Checks what starting the demo does: the order of the init requests, what they store, that init
 * survives a failing phone-number request, and that MainActivity forwards lifecycle, intent,
 * result and permission calls to the channel SDK. Requests are read only from the index taken
 * before startDemo, so anything already in server.requests is ignored.
 */
package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import anm.sdk.common.ANMSession;

import com.fenlelio.gamesdk.common.channel.Channel;
import com.fenlelio.gamesdk.common.channel.ChannelManager;
import com.fenlelio.gamesdk.common.config.LifeCycle;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import taltania.channel.BigunChannelApp;

@RunWith(RobolectricTestRunner.class)
public class DemoAppTest extends DemoSupport {

    /** The ANM init requests, then BrabeVel.init against the fenlelio server, then the demo's toast. */
    @Test
    public void startInitsTheAnmSdkThenTheFenlelioChannel() {
        // The application that DemoSupport configures, DemoApp, is a BigunChannelApp. ANMSession
        // keeps that same application as its context.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BigunChannelApp);
        int before = server.requests.size();
        startDemo();
        assertEquals(RuntimeEnvironment.getApplication(), ANMSession.getApplicationContext());

        assertEquals("登录", ((Button) activity.findViewById(R.id.demo_login)).getText().toString());
        // The demo asks for a permission with request code 1180 while starting. The lifecycle test
        // answers that same code.
        assertEquals(1180, shadowOf(activity).getLastRequestedPermission().requestCode);
        List<String> paths = new ArrayList<>();
        // A snapshot, so requests added meanwhile cannot change the list while it is sliced and
        // walked.
        List<StandInServer.Request> all = new ArrayList<>(server.requests);
        for (StandInServer.Request r : all.subList(before, all.size())) {
            paths.add(r.host + r.path);
        }
        // Only the first five init requests are fixed in order. The game config request is only
        // required to appear somewhere among them.
        assertEquals(List.of("app.sdkhost.example/Xiaoyueliao/getAccessCodeA", "app.sdkhost.example/Xiaoyueliao/location",
                "app.sdkhost.example/Xiaoyueliao/getPhoneCodes", "app.sdkhost.example/InstallData/userInstall",
                "sdk.fenlelio.example/"), paths.subList(0, 5));
        assertTrue(paths.contains("sdk.fenlelio.example/api/game/config"));
        StandInServer.Request install = server.last("app.sdkhost.example", "/InstallData/userInstall");
        assertEquals(activity.getPackageName(), install.param("app_bundle_identifier"));
        assertEquals("FenlelioXy", install.param("ch_sdk_version"));
        // The install request's device_id is also the key the server stored the install under.
        assertTrue(server.find("install", install.param("device_id")) != null);
        assertEquals("1208", server.last("sdk.fenlelio.example", "/api/game/config").param("game_id"));
        StandInServer.Request codes = server.last("app.sdkhost.example", "/Xiaoyueliao/getPhoneCodes");
        assertTrue(codes.secure);
        // The token sent with the phone-code request must not appear in any logged message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(codes.param("token"))));
        String phone = codes.param("mobile");
        // The stored real_mobile must match the masked number from the request, with "****" turned
        // into four digits. For example, 138****5678 becomes the pattern 138\d{4}5678.
        assertTrue(activity.getSharedPreferences("anm_sdk", Context.MODE_PRIVATE).getString("real_mobile", "")
                .matches(phone.replace("****", "\\d{4}")));
    }

    /** The number gateway out of reach: init goes on to the install report without the phone number. */
    @Test
    public void initCompletesWhenThePhoneNumberRequestFails() {
        // Sends only URLs containing /getPhoneCodes through an HTTP proxy on local port 9, so that
        // one request cannot connect. Every other URL goes through the saved default selector.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.toString().contains("/getPhoneCodes") ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)))
                        : system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            startDemo();
        } finally {
            // ProxySelector.setDefault is JVM-wide, so the saved selector is put back in finally
            // even if startDemo throws.
            ProxySelector.setDefault(system);
        }
        // The install report is still sent exactly once, and no real_mobile is stored.
        assertEquals(1, count("app.sdkhost.example", "/InstallData/userInstall"));
        assertEquals("", activity.getSharedPreferences("anm_sdk", Context.MODE_PRIVATE).getString("real_mobile", ""));
    }

    /** Lifecycle calls, new intents and activity results reach BrabeVel's channel; the permission result reaches both SDKs. */
    @Test
    public void lifecycleAndPermissionResultReachBothSdks() {
        // Each controller step is followed by a check of the channel's mLifeCycle, so the steps
        // must run in this order. After restart, the channel holds onStart.
        ActivityController<MainActivity> controller = startDemo();
        Channel channel = ChannelManager.getInstance().getChannel();
        controller.pause();
        assertEquals(LifeCycle.onPause, channel.mLifeCycle);
        controller.stop().restart();
        assertTrue(logged("FenleLio", "调用SDK   >>>   onRestart"));
        assertEquals(LifeCycle.onStart, channel.mLifeCycle);
        controller.resume();
        assertEquals(LifeCycle.onResume, channel.mLifeCycle);
        controller.newIntent(new Intent());
        // These are called directly with made-up arguments, and only the log lines each SDK writes
        // are checked. A grant result of 0 is PERMISSION_GRANTED.
        activity.onActivityResult(1, 0, null);
        activity.onRequestPermissionsResult(1180, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertTrue(logged("BLOG", "已处理权限：android.permission.READ_PHONE_STATE"));
        assertTrue(logged("FenleLio", "调用SDK   >>>   onRequestPermissionResult (requestCode = 1180)"));
        assertTrue(logged("FenleLio", "调用SDK   >>>   onNewIntent"));
        assertTrue(logged("FenleLio", "Channel onActivityResult"));
        // The controller must pause and stop before destroy, which leaves the channel at
        // onDestroy.
        controller.pause().stop().destroy();
        assertEquals(LifeCycle.onDestroy, channel.mLifeCycle);
    }

    /**
     * Exact match against the message of any entry logged under the tag during the test.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }
}
