/*
 * Checks the account session after a guest login. The float ball in the decor view follows the
 * login state. Switching accounts hides the ball and opens or skips the login dialog according to
 * the setShowSwitchAccountLogin flag, and a third-party login yields a different account from the
 * guest. A second test walks the exit dialog through cancel and confirm, counting quit reports on
 * the server.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brabevel.yysdk.BrabeVel;
import com.fenlelio.gamesdk.module.account.view.ExitDialog;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.Test;

/**
 * Jobs 5 and 6: after login (float window, switch account, third-party login) and exit.
 */
public class SessionTest extends FenlelioGame {

    /**
     * Scans only the direct children of the decor view for the one whose content description is
     * 悬浮球. It returns null when none is attached, and the callers then call getVisibility on it
     * directly.
     */
    private View floatBall() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // String.valueOf turns a missing description into the text "null", so contentEquals is
            // never handed null.
            if ("悬浮球".contentEquals(String.valueOf(decor.getChildAt(i).getContentDescription()))) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Float window after login; switch account with and without the login dialog; third-party login. */
    @Test
    public void afterLogin() {
        String guest = loginAsGuest();
        assertEquals(View.VISIBLE, floatBall().getVisibility());

        BrabeVel.getInstance().switchAccountLogin();
        await(() -> events.contains("switch"));
        assertEquals(View.GONE, floatBall().getVisibility());
        shown(LoginDialog.class).dismiss();

        // With the flag off, switching still reports "switch" but no login dialog may appear. The
        // absence is checked only after settle, so a dialog that is still pending cannot slip past
        // the check.
        BrabeVel.getInstance().setShowSwitchAccountLogin(false);
        events.clear();
        BrabeVel.getInstance().switchAccountLogin();
        await(() -> events.contains("switch"));
        settle();
        assertFalse(showing(LoginDialog.class));

        BrabeVel.getInstance().thirdPartyLogin("qq", "qq-open-id-1");
        // awaitLogin(0) gives the new session's id, which must differ from the guest's id.
        String third = awaitLogin(0);
        assertNotEquals(guest, third);
        assertEquals("qq", lastRequest("/api/user/third_party_login").param("type"));
        assertEquals(View.VISIBLE, floatBall().getVisibility());
    }

    /** Exit dialog: cancel does nothing, confirm reports the quit and calls ExitCallBack.exit. */
    @Test
    public void exit() {
        loginAsGuest();
        // Baseline count, so that the confirm step can be checked as exactly one more quit report.
        int quits = count("/api/log/quit");
        BrabeVel.getInstance().exit(() -> events.add("exit"));
        ExitDialog dialog = shown(ExitDialog.class);
        // Cancel must close the dialog without running the exit callback.
        click(dialog, "btn_dialog_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(events.contains("exit"));

        BrabeVel.getInstance().exit(() -> events.add("exit"));
        click(shown(ExitDialog.class), "btn_dialog_confirm");
        await(() -> events.contains("exit"));
        assertEquals(quits + 1, count("/api/log/quit"));
    }
}
