/*
 * Puts a version 2 package on the server before the game starts, then follows the update from the
 * tip after login, through the download, to the installer. The downloaded file is named after the
 * md5 in the package record, so setup deletes a copy an earlier test left, and restore puts the
 * server records back after each test. The server's sg-download record for the user collects the
 * states the client reports. The tests read it to tell a checked download from a failed one.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.plugin.channel.selfgame.update.UpdateDialog;
import com.cytelix.game.util.BGUIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import standin.StandInServer;

/** A newer package on the server: the tip after login, the download, the md5 check, the install prompt and the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGameUpdateTest extends SelfGameTestBase {

    static final String APK = "apk bytes of version 2";
    /**
     * The package record's md5 is taken from this content, so a download with other bytes fails
     * the check.
     */
    static final String MD5 = StandInServer.md5(APK);

    @Before
    @Override
    public void startGame() {
        server.record("sg-apk", "xycq-2.apk").put("content", APK);
        server.record("cytelix-package", "pkg-cytelix-xycq").put("package", "{\"versionCode\":2,\"versionName\":\"2.0\",\"description\":\"新版本\","
                + "\"url\":\"https://sdk.cytelix.example/download/xycq-2.apk\",\"md5\":\"" + MD5 + "\"}");
        // The records are written first so they exist when the game starts.
        super.startGame();
        // Install permission is granted so the client can go on to the installer.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        new File(game.getExternalCacheDir(), MD5 + ".f.apk").delete(); // one an earlier test downloaded
    }

    @After
    public void restore() {
        server.record("cytelix-package", "pkg-cytelix-xycq").remove("package");
        server.record("sg-apk", "xycq-2.apk").put("content", APK);
    }

    /** Logs in, confirms the update tip and the download over mobile data; returns the file the package goes to. */
    File loginAndDownload() {
        String uid = login("up" + System.nanoTime(), true);
        Game.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(BGUIHelper.ID("btnStartUpdate")).performClick();
        // The download runs over mobile data here, so a confirmation tip appears before it starts.
        Game.waitUntil(() -> game.getFragmentManager().findFragmentByTag("4g_tip_update") != null);
        Game.click(game, "4g_tip_update", "确认");
        Game.waitUntil(() -> server.find("sg-download", uid) != null);
        return new File(game.getExternalCacheDir(), MD5 + ".f.apk");
    }

    Intent installer() {
        Intent[] found = new Intent[1];
        Game.waitUntil(() -> {
            // Drains every started intent and keeps the install one, since other activities may
            // start before it.
            for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void newerVersionDownloadsChecksAndPromptsInstall() throws Exception {
        File apk = loginAndDownload();
        Intent installer = installer();
        assertEquals("content://com.landevel.mobile.xycq.file.path.share/external_cache_path/" + apk.getName(), installer.getData().toString());
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Map<String, String> states = server.find("sg-download", UserConfig.getUserId());
        // states is a comma-joined string, so length 3 means two states, for example "1,2" or
        // "2,1".
        Game.waitUntil(() -> states.get("states").length() == 3);
        // state 1 (started) goes out while the package downloads, so it may arrive after state 2 (checked)
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(states.get("states").split(","))));

        // the install prompt stays; 立即安装 opens the installer again
        Game.click(game, "user_splash_install_dialog", "立即安装");
        installer();
    }

    long downloads() {
        // Counts over a copy of the request list; the count taken before the test is the baseline.
        return new ArrayList<>(server.requests).stream().filter(r -> r.path.equals("/download/xycq-2.apk")).count();
    }

    @Test
    public void brokenDownloadIsDeletedAndDownloadedAgainAMinuteLater() {
        server.record("sg-apk", "xycq-2.apk").put("content", "broken");
        long downloads = downloads();
        loginAndDownload();
        // The broken bytes fail the md5 check after the first download. The loop then advances the
        // main looper in five-second steps until a second download comes.
        Game.waitUntil(() -> downloads() == downloads + 1);
        long served = SystemClock.uptimeMillis();
        Game.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return downloads() == downloads + 2;
        });
        // The retry comes at least a minute of looper time after the first download, no install
        // prompt is shown, and state 2 is never reported.
        assertTrue(SystemClock.uptimeMillis() - served >= 60_000);
        assertNull(game.getFragmentManager().findFragmentByTag("user_splash_install_dialog"));
        assertFalse(server.find("sg-download", UserConfig.getUserId()).get("states").contains("2"));
    }
}
