/*
 * Follows the start from the launcher to the game view. The first test checks the splash hand-off,
 * the one Application instance shared with both SDK sessions, the bg layout as the first screen,
 * and the order of the init requests. The second puts the fenlelio host in maintenance and expects
 * an init failure with no login dialog. The third registers and logs in, then checks the
 * certificates sent, the uid and token in the game URL, and the game view on screen.
 */
package com.landevel.mobile.xycq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anm.sdk.common.ANMSession;

import com.cytelix.union.common.AESession;
import com.cytelix.union.common.AESplashActivity;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import standin.StandInServer;

/** Jobs 1-3: the app's start from the launcher, the SDK init down to the fenlelio login dialog, the login into the Egret game view. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends GameSupport {

    /**
     * The first child of the content view, which is the view the activity is showing at that
     * moment.
     */
    private View screen() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsTheSplashThenTheLauncherBackgroundAndInitOpensTheLogin() throws Exception {
        // The request count before the start, so only this start's requests are put in order
        // below.
        int before = server.requests.size();
        startFromLauncher();

        assertTrue(splash instanceof AESplashActivity);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), splashStarted.getComponent().getClassName());
        assertSame(RuntimeEnvironment.getApplication(), App.getApplication());
        assertSame(App.getApplication(), AESession.getApplication());
        assertSame(App.getApplication(), ANMSession.getApplicationContext());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(screen() instanceof RelativeLayout);
        assertEquals(R.id.bg, screen().getId());
        assertTrue(screen().getBackground() instanceof GradientDrawable);

        List<String> paths = new ArrayList<>();
        List<StandInServer.Request> all = new ArrayList<>(server.requests);
        for (StandInServer.Request r : all.subList(before, all.size())) paths.add(r.path);
        // indexOf takes the first request of each path. The chain requires cytelix init, then
        // active, then the ANM install report, then the fenlelio game config.
        int cytelix = paths.indexOf("/v2/own/android/init");
        int anm = paths.indexOf("/InstallData/userInstall");
        int fenlelio = paths.indexOf("/api/game/config");
        assertTrue(paths.toString(), cytelix >= 0 && cytelix < paths.indexOf("/v2/own/active") && paths.indexOf("/v2/own/active") < anm && anm < fenlelio);
        assertEquals("FenlelioXy", server.last("app.sdkhost.example", "/InstallData/userInstall").param("ch_sdk_version"));
    }

    /** The fenlelio server in maintenance: the channel's init fails, the game hears it and opens no login. */
    @Test
    public void aFailedChannelInitReachesTheGame() {
        // Storing a maintenance record for the host makes its init fail. The record is removed in
        // finally, so the other tests find the host working.
        server.record("maintenance", "sdk.fenlelio.example");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Built here rather than through start(), because start would wait for a login dialog
            // that never comes.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowLog.getLogsForTag("AESDK").stream().anyMatch(l -> l.msg.equals("初始化失败！")));
        } finally {
            server.store.remove("maintenance/sdk.fenlelio.example");
        }
        assertNull(find(LoginDialog.class));
    }

    @Test
    public void loginOpensTheGameWithTheHardCoreAccount() {
        int before = server.requests.size();
        EgretNativeAndroid egret = startAndLogin();

        String userId = ANMSession.getLoginInfo().getUser_id();
        String oauth = server.find("account", account).get("oauth_token");
        // The fenlelio certificate is and____ followed by the account's oauth token. The hardcore
        // one is and____, the ANM user id, ____ and 1001.
        assertEquals("and____" + oauth, sent(before, "/index.php/fenlelio/login").get(0).param("certificate"));
        // The oauth token must never appear in any FenlelioXy log line.
        assertTrue(ShadowLog.getLogsForTag("FenlelioXy").stream().noneMatch(l -> l.msg.contains(oauth)));
        StandInServer.Request hardcore = sent(before, "/v2/hardcore/login").get(0);
        assertEquals("and____" + userId + "____1001", hardcore.param("certificate"));
        assertEquals("anm", hardcore.param("hardcoreName"));

        String uid = server.find("sg-user", "anm:" + userId).get("uid");
        // The regex keeps the value between &Token= and the next &, which works because another
        // parameter follows Token in the URL.
        String token = egret.getUrl().replaceFirst(".*&Token=([^&]*)&.*", "$1");
        assertEquals(uid, server.find("sg-token", token).get("uid"));
        assertEquals("https://h5.xycq.example/game/index.html?userid=" + uid + "&safeTop=0&platformId=83&qudao=557&channel=557&Token="
                + token + "&debug=0&ingameVersion=1.0", egret.getUrl());
        // The Egret root frame layout has replaced bg as the first child of the content view, and
        // its first child's text is the game URL.
        assertSame(egret.getRootFrameLayout(), screen());
        assertEquals(egret.getUrl(), ((TextView) egret.getRootFrameLayout().getChildAt(0)).getText().toString());
        // the external interfaces: the safe-area answer
        assertTrue(egret.callFromJs("ReqGetUserName", ""));
        assertEquals("0:0:0:0:", received("ResSafeInsetTop"));
    }
}
