/*
 * Tests what follows login: the real-name dialog, anti-addiction for a minor, the enforcement
 * notice, going back from real name, the announcement the server hands out, and the message dialog
 * shown when init finds no network. Tests change the server's account records during a run to
 * steer its next answer, and the announcement record is removed after each test.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.view.dialog.EnforcementDialog;
import com.fenlelio.gamesdk.common.view.dialog.MandatoryReaNameDialog;
import com.fenlelio.gamesdk.common.view.dialog.MessageDialog;
import com.fenlelio.gamesdk.module.account.view.AnnouncementDialog;
import com.fenlelio.gamesdk.module.account.view.AntiAddictionDialog;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2 and 3: real name and anti-addiction after login, the announcement and the message dialog. */
public class RealNameTest extends FenlelioGame {

    @After
    public void withdrawAnnouncement() {
        server.store.remove("announcement/" + HOST);
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** A minor's real name: anti-addiction, its switch-account button; the heartbeat; the enforcement notice. */
    @Test
    public void minorIsStoppedAndEnforcementShown() {
        loginAsGuest();
        String guest = SharePreferencesCache.getOptionalAccount().keySet().stream().reduce((a, b) -> b).get();
        String session = SharePreferencesCache.getToken();
        // The heartbeat starts right after login and carries the session token.
        await(() -> lastRequest("/api/user/heartbeat") != null && session.equals(lastRequest("/api/user/heartbeat").param("token")));
        MandatoryReaNameDialog realName = shown(MandatoryReaNameDialog.class);
        realName(realName, "王小五", "110101201501011234");
        // This ID brings up the anti-addiction dialog in place of the real-name one, and the
        // server flags the account as having an ID.
        AntiAddictionDialog antiAddiction = shown(AntiAddictionDialog.class);
        assertFalse(realName.isShowing());
        assertEquals("1", server.find("account", guest).get("is_idcard"));

        // Confirming the anti-addiction dialog switches account, which the game sees as the switch
        // event.
        click(antiAddiction, "btn_dialog_confirm");
        await(() -> events.contains("switch"));
        assertFalse(antiAddiction.isShowing());

        // An enforce message on the account makes the server answer the next login with it.
        server.find("account", guest).put("enforce", "您的账号存在异常，已被限制游戏");
        click(shown(LoginDialog.class), "btn_try_the_game");
        EnforcementDialog enforcement = shown(EnforcementDialog.class);
        assertEquals("您的账号存在异常，已被限制游戏", text(enforcement, "tv_dialog_message"));
        // The enforcement notice shows over the anti-addiction dialog, which stays open, and real
        // name is not asked again.
        assertTrue(showing(AntiAddictionDialog.class));
        assertFalse(showing(MandatoryReaNameDialog.class));
    }

    /** The back button of the real-name dialog at login drops the session and reopens the login. */
    @Test
    public void backFromRealNameReturnsToLogin() {
        loginAsGuest();
        MandatoryReaNameDialog realName = shown(MandatoryReaNameDialog.class);
        realName.findViewById(id("title_bar_view")).findViewById(id("iv_back")).performClick();
        shown(LoginDialog.class);
        assertFalse(realName.isShowing());
        // Going back clears the saved session token to an empty string.
        assertEquals("", SharePreferencesCache.getToken());
    }

    /** The announcement the server hands out at login. */
    @Test
    public void announcementAfterLogin() {
        // record creates or returns the announcement entry for this host; the dialog must show the
        // fields set here.
        server.record("announcement", HOST).put("title", "停服维护公告");
        server.record("announcement", HOST).put("content", "12月16日6:00-8:00停服维护");
        loginAsGuest();
        AnnouncementDialog announcement = shown(AnnouncementDialog.class);
        assertEquals("停服维护公告", text(announcement, "tv_dialog_title"));
        assertEquals("12月16日6:00-8:00停服维护", text(announcement, "tv_dialog_message"));
        click(announcement, "btn_dialog_confirm");
        assertFalse(announcement.isShowing());
    }

    /** Offline at init: the message dialog; its button retries once the network is back. */
    @Test
    public void offlineInitRetriesFromTheMessageDialog() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the same network can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The init callback is expected to add this event once init succeeds.
        init("init again");
        MessageDialog message = shown(MessageDialog.class);
        assertEquals("当前网络未连接，请检查网络连接后重试!", text(message, "tv_dialog_message"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, the dialog's button retries init, which succeeds this time.
        click(message, "btn_dialog_confirm");
        await(() -> events.contains("init again"));
        assertFalse(message.isShowing());
    }
}
