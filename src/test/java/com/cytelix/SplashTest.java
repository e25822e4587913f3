/*
 * Runs the launcher splash AESplashActivity and the channel splash SelfPublishSplash under
 * Robolectric, steering them through application meta-data, the StandInServer's records and
 * granted permissions. The channel-splash tests build Dctivity from
 * SelfPublishSplash.splashIntent, move main-thread time with Game.advanceUntil, and answer its
 * dialogs by tag and button text. These tests change state the whole process shares (hosts, the
 * HTTP client, meta-data, a static flag, store records) and reset it in finally, so later tests
 * start from the same point.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.channel.http.ChannelHttpClient;
import com.cytelix.game.channel.selfgame.SelfPublishSplash;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AESplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Jobs 7 and 8: the launcher splash AESplashActivity, and the channel splash SelfPublishSplash started through Dctivity (the
 * hard-core and publish splashes: RouterTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SplashTest {

    @Test
    public void theLauncherSplashShowsThePictureOfItsOrientationThenStartsTheNamedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest names the game's MainActivity (built by the game app's part); here an activity this product holds
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("bigun.sactivity", Dctivity.class.getName());
        for (String orientation : new String[]{"port", "land"}) {
            // The leading plus adds the orientation to the current qualifiers, so the splash is
            // built in that orientation and picks its picture to match.
            RuntimeEnvironment.setQualifiers("+" + orientation);
            ActivityController<AESplashActivity> splash = Robolectric.buildActivity(AESplashActivity.class).setup();
            Bitmap picture = ((BitmapDrawable) ((ImageView) splash.get().findViewById(BGUIHelper.ID("imageView"))).getDrawable()).getBitmap();
            // The picture's shape stands for its orientation: wider than high counts as land.
            assertEquals(orientation, picture.getWidth() > picture.getHeight() ? "land" : "port");
            // Nothing has started at 2400 ms but the named activity has after another 200 ms, so
            // the hand-off falls between 2400 and 2600 ms of main-thread time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(Dctivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.get().isFinishing());
        }
    }

    @Test
    public void theChannelSplashFallsBackToTheBackupHostOffersTheUpdateShowsTheNoticeAndEndsOk() {
        StandInServer server = Game.server();
        Map<String, String> pkg = server.record("cytelix-package", "pkg-cytelix-xycq");
        pkg.put("notice", "新区开放");
        // A package record with versionCode 2 makes the splash offer an update; with forceUpdate 0
        // the dialog's ignore button is clicked and the splash goes on.
        pkg.put("package", "{\"versionCode\":2,\"versionName\":\"2.0\",\"url\":\"https://sdk.cytelix.example/download/xycq-2.apk\",\"forceUpdate\":0}");
        // Recorded for the main host and removed in finally; with it present, the request log
        // below shows init leaving the main host for the backup.
        server.record("cytelix-down", "sdk.cytelix.example");
        int before = server.requests.size();
        Application app = RuntimeEnvironment.getApplication();
        // The splash's permission step is passed by granting the phone-state permission
        // beforehand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try {
            Activity splash = Robolectric.buildActivity(Dctivity.class, SelfPublishSplash.splashIntent(app)).setup().get();
            Game.advanceUntil(() -> splash.getFragmentManager().findFragmentByTag("game_update_dialog") != null);
            // By the time the update dialog shows, the SDK's host has already switched to the
            // backup.
            assertEquals("https://bak.cytelix.example/", Constants.Host());
            assertTrue(linksTap(splash, "game_update_dialog", "发现有新的安装包，请立即更新"));
            Game.click(splash, "game_update_dialog", "忽略该版");
            Game.advanceUntil(() -> splash.getFragmentManager().findFragmentByTag("channel_splash_notify_dialog") != null);
            assertFalse(splash.isFinishing());
            assertTrue(linksTap(splash, "channel_splash_notify_dialog", "新区开放"));
            Game.click(splash, "channel_splash_notify_dialog", "关闭");
            Game.advanceUntil(splash::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
            // Ignoring the update stores its versionCode, 2, under publish-ignore-version.
            assertEquals(2, Preferences.system().getInteger(0, "publish-ignore-version"));
        } finally {
            pkg.put("notice", "");
            pkg.remove("package");
            server.store.remove("cytelix-down/sdk.cytelix.example");
            // Hosts are cleared and the HTTP client is rebuilt on the resulting host, so later
            // tests reach the main host again.
            Constants.Channel.setHost(null);
            Constants.Channel.setBakHost(null);
            ChannelHttpClient.httpClient().initOkHttpClientAndRetrofit2(Constants.Host());
        }
        List<String> steps = new ArrayList<>();
        List<StandInServer.Request> requests = new ArrayList<>(server.requests);
        for (StandInServer.Request r : requests.subList(before, requests.size())) {
            // Only init, data.json and active requests are kept, each with its host, so the
            // expected list shows which host served each step.
            if (r.path.matches(".*/(android/init|data.json|active)")) steps.add(r.method + " " + r.host + r.path);
        }
        // The order traces the fallback: init on the main host, then data.json, the repeated init
        // and the activation on the backup host.
        assertEquals("[GET sdk.cytelix.example/v2/own/android/init, GET bak.cytelix.example/data.json,"
                + " GET bak.cytelix.example/v2/own/android/init, POST bak.cytelix.example/v2/own/active]", steps.toString());
    }

    @Test
    public void aHardGameChannelSplashSkipsTheNoticeAndEndsOk() throws Exception {
        Map<String, String> pkg = Game.server().record("cytelix-package", "pkg-cytelix-xycq");
        pkg.put("notice", "新区开放");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Marks the channel as a hard game for this splash; it is set back to false in finally.
        meta.putString("com.cytelix.game.channel.hardgame", "true");
        // the splash runs its steps once a process: the other splash test may have run them
        Field initialised = SelfPublishSplash.class.getDeclaredField("mInitSuccess");
        initialised.setAccessible(true);
        // The flag is static, so it is cleared by reflection to make this splash run its steps
        // again.
        initialised.set(null, false);
        try {
            Activity splash = Robolectric.buildActivity(Dctivity.class, SelfPublishSplash.splashIntent(app)).setup().get();
            Game.advanceUntil(splash::isFinishing);
            // With the flag set, the notice dialog is never added, even though the record carries
            // a notice.
            assertNull(splash.getFragmentManager().findFragmentByTag("channel_splash_notify_dialog"));
            assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        } finally {
            pkg.put("notice", "");
            meta.putString("com.cytelix.game.channel.hardgame", "false");
        }
    }

    /** Whether links in the HTML content showing the text, in the dialog under the tag, answer a tap (selectable content too). */
    private static boolean linksTap(Activity activity, String tag, String text) {
        // Game.find looks up the view showing the text under the fragment's view; a
        // LinkMovementMethod on it is what makes its links answer a tap.
        TextView content = (TextView) Game.find(activity.getFragmentManager().findFragmentByTag(tag).getView(), text);
        return content.getMovementMethod() instanceof LinkMovementMethod;
    }
}
