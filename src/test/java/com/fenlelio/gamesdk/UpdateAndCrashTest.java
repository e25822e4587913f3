/*
 * Covers the update offer and crash capture. The update test stores a release for HOST on the
 * server and restarts init so the game config offers it. It then drives UpdateDialog through a
 * denied and then a granted storage permission, the unknown-sources settings screen, and the
 * install intent once installs are allowed, and ends by drawing the progress bar into a recording
 * Canvas. The crash test throws from a plain thread, expects the event log file, and after a
 * restart expects the log posted to /api/log/error and the file removed. withdrawRelease removes
 * the release after each test, so later starts see no update.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.provider.Settings;
import android.widget.TextView;

import com.brabevel.yysdk.BrabeVel;
import com.fenlelio.gamesdk.common.activity.PermissionsActivity;
import com.fenlelio.gamesdk.common.view.dialog.UpdateDialog;
import com.fenlelio.gamesdk.common.view.widget.UpdateProgressTextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 4 and 7: the update offered by the game config (with the permission result), and crash capture uploaded at the next start. */
public class UpdateAndCrashTest extends FenlelioGame {

    @After
    public void withdrawRelease() {
        server.store.remove("release/" + HOST);
    }

    /** The storage permission asked through PermissionsActivity, answered with this result. */
    private void answerPermission(int result) {
        // Takes the next started activity, so this must run right after the click that asks for
        // permission. The result is fed straight into onRequestPermissionsResult, and the activity
        // must be finishing once it has answered.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        permissions.onRequestPermissionsResult(100101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
        assertTrue(permissions.isFinishing());
        // Cleared so that the later peek sees only what the download starts, not this permission
        // request.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Update dialog, storage permission (denied, then granted), download from the stand-in, install after the unknown-sources setting is allowed. */
    @Test
    public void updateDownloadsAndInstalls() {
        server.record("release", HOST).put("version", "1.1.0");
        server.record("release", HOST).put("message", "发现新版本1.1.0");
        init("restarted");
        UpdateDialog update = shown(UpdateDialog.class);
        assertEquals("发现新版本1.1.0", ((TextView) view(update, "tv_msg")).getText().toString());
        // Installs from unknown sources are disallowed at first, so after the download the
        // settings screen opens instead of the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        click(update, "tv_update");
        answerPermission(PackageManager.PERMISSION_DENIED);
        // A denied permission leaves the dialog up and only shows this toast, so the same button
        // can be clicked again.
        await(() -> "没有存储权限无法下载更新".equals(ShadowToast.getTextOfLatestToast()));
        click(update, "tv_update");
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // Waits until the download has finished and started an activity. The file name joins xycq
        // and the version, and its length must be 64 * 1024 = 65536 bytes.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        File apk = new File(activity.getExternalFilesDir(null), "xycq-1.1.0.apk");
        assertEquals(64 * 1024, apk.length());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Allowing installs and then resuming leads the SDK to the install. The next started
        // activity is ACTION_VIEW on the apk, with the package-archive MIME type.
        BrabeVel.getInstance().onResume(activity);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/xycq-1.1.0.apk"));

        // while a download runs, the bar stands out from the background behind it
        UpdateProgressTextView bar = view(update, "tv_update");
        bar.setProgress(40);
        List<Integer> colors = new ArrayList<>();
        // A Canvas subclass that only records the paint color of each rounded rectangle. At
        // progress 40 the bar draws exactly two such rectangles, and their colors must differ.
        bar.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        assertEquals(2, colors.size());
        assertNotEquals(colors.get(0), colors.get(1));
    }

    /** An uncaught exception is written to the event log and sent at the next start, then the log is removed. */
    @Test
    public void crashIsUploadedAtTheNextStart() throws Exception {
        // The exception escapes the thread's run method and so reaches the uncaught-exception
        // handling. YW_EVENT_LOG.log must exist once join returns.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("背包数据为空");
        });
        game.start();
        game.join();
        File log = new File(activity.getFilesDir(), "YW_EVENT_LOG.log");
        assertTrue(log.exists());

        init("restarted");
        // Both conditions are required together: the upload has happened and the log file was
        // deleted after it.
        await(() -> lastRequest("/api/log/error") != null && !log.exists());
        String events = lastRequest("/api/log/error").param("events");
        assertTrue(events, events.contains("java.lang.IllegalStateException: 背包数据为空"));
        assertTrue(events, events.contains("\"gv\":\"1.0.0\""));
        // No release is stored in this test, so the restart must offer no update.
        assertFalse(showing(UpdateDialog.class));
    }
}
