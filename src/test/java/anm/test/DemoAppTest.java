package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DemoAppTest extends DemoSupport {

    @Test
    public void startShowsButtonsAndInitRunsItsRequestsInOrder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApp);
        int before = server.requests.size();
        MainActivity activity = startDemo().get();

        assertEquals("登录", ((Button) activity.findViewById(R.id.demo_login)).getText().toString());
        assertEquals("支付", ((Button) activity.findViewById(R.id.demo_pay)).getText().toString());
        assertEquals(1180, shadowOf(activity).getLastRequestedPermission().requestCode);

        List<String> paths = new ArrayList<>();
        for (StandInServer.Request r : server.requests.subList(before, server.requests.size())) {
            paths.add(r.path);
        }
        assertEquals(List.of("/Xiaoyueliao/getAccessCodeA", "/Xiaoyueliao/location", "/Xiaoyueliao/getPhoneCodes",
                "/InstallData/userInstall"), paths);
        StandInServer.Request install = server.last("app.sdkhost.example", "/InstallData/userInstall");
        assertEquals(activity.getPackageName(), install.param("app_bundle_identifier"));
        assertEquals("默认渠道", install.param("ch_sdk_version"));
        assertTrue(server.find("install", install.param("device_id")) != null);
        String phone = server.last("app.sdkhost.example", "/Xiaoyueliao/getPhoneCodes").param("mobile");
        assertTrue(activity.getSharedPreferences("anm_sdk", Context.MODE_PRIVATE).getString("real_mobile", "")
                .matches(phone.replace("****", "\\d{4}")));
    }

    @Test
    public void lifecycleAndPermissionResultReachTheSdk() {
        ActivityController<MainActivity> controller = startDemo();
        controller.pause().stop().restart().start().resume();
        controller.get().onRequestPermissionsResult(1180,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertTrue(ShadowLog.getLogsForTag("BLOG").stream().anyMatch(l -> l.msg.equals("已处理权限：android.permission.READ_PHONE_STATE")));
        controller.pause().stop().destroy();
    }
}
