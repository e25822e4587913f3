/*
 * Tests one-key phone login with a SIM present. The authorisation page appears first; closing it
 * falls back to the login dialog, whose back button returns to the page. A click on the page then
 * logs in with the SIM's number.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.Test;

import java.time.Duration;

/**
 * Job 4: one-key phone login through the Aliyun stand-in (its fall-back to the dialog: LoginDialogTest).
 */
public class OneKeyLoginTest extends FenlelioGame {

    /** The auth page logs in with the SIM's number; closing it opens the dialog, whose back button returns to it. */
    @Test
    public void oneKeyLoginAndDialogBackButton() {
        setSim(true, "13900000002");
        login();
        Dialog page = shown(Dialog.class, "authsdk_login_view");
        click(page, "iv_close");
        // Advances the looper 300 ms, so work posted after the close has run before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LoginDialog dialog = shown(LoginDialog.class);
        View back = view(dialog, "title_bar_view").findViewById(id("iv_back"));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        page = shown(Dialog.class, "authsdk_login_view");
        assertFalse(dialog.isShowing());
        // The view tagged authsdk_login_view acts as the page's login button.
        page.getWindow().getDecorView().findViewWithTag("authsdk_login_view").performClick();
        String oauth = awaitLogin(0);
        assertFalse(oauth.isEmpty());
        assertFalse(page.isShowing());
        // The one-key account is saved with the cipher_text placeholder as its password, the same
        // mark that makes a saved account log in by token.
        assertEquals(activity.getString(MappingDerUtil.getResource(activity, "string", "cipher_text")),
                SharePreferencesCache.getOptionalAccount().values().stream().reduce((a, b) -> b).get().getPassword());
    }
}
