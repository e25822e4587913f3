/*
 * Drives the account dialog through each login route: registration and password login, SMS-code
 * login, token login of saved accounts, forgotten password, guest login, the saved-account list
 * and the agreement pages. Each test opens the dialog through login(), fills fields and clicks
 * views by resource name, then waits for the login result handed to the game. switchAccount()
 * reopens the dialog after a login, so later steps start from the saved accounts. The argument of
 * awaitLogin rises by one with each successful login in a test.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.brabevel.yysdk.BrabeVel;
import com.fenlelio.gamesdk.common.bean.AccountDataBean;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.dialog.ScreenshotShowDialog;
import com.fenlelio.gamesdk.common.view.dialog.WebDialog;
import com.fenlelio.gamesdk.common.view.widget.InputEditView;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: BrabeVel.login opens the login dialog (one-key login unavailable here: no SIM, so the dialog has no back button).
 */
public class LoginDialogTest extends FenlelioGame {

    /**
     * Starts the SDK login and returns the dialog it shows; with no SIM set, one-key login is
     * skipped and the dialog appears directly.
     */
    private LoginDialog openDialog() {
        login();
        return shown(LoginDialog.class);
    }

    private LoginDialog switchAccount() {
        BrabeVel.getInstance().switchAccountLogin();
        await(() -> events.contains("switch"));
        // Removing the event makes the next switchAccount wait for its own switch rather than pass
        // on this one.
        events.remove("switch");
        return shown(LoginDialog.class);
    }

    /** Registration, then account + password login (once with a wrong password); the game gets the oauth token. */
    @Test
    @Config(qualifiers = "land")
    public void registerAndPasswordLogin() {
        LoginDialog dialog = openDialog();
        click(dialog, "tv_sign_up_now");
        type(dialog, "edit_user_name_registered", "gamer01");
        type(dialog, "edit_password_registered", "secret01");
        click(dialog, "btn_registered");
        String oauth = awaitLogin(0);
        assertEquals(oauthOf("gamer01"), oauth);
        String session = SharePreferencesCache.getToken();
        assertFalse(session.isEmpty());
        // The session token kept by the SDK differs from the oauth token given to the game, and it
        // is the session token that the heartbeat must carry.
        assertNotEquals(oauth, session);
        await(() -> server.requests.stream().anyMatch(r -> r.is(HOST, "/api/user/heartbeat") && session.equals(r.param("token"))));

        dialog = switchAccount();
        // After switching, the user name is filled with the account just registered.
        assertEquals("gamer01", ((InputEditView) view(dialog, "edit_user_name")).getText().toString());
        type(dialog, "edit_password", "wrong");
        click(dialog, "btn_account_login");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Still one login after the wrong password: the error toast appeared, no login reached the
        // game and the dialog stays open.
        assertEquals(1, logins());
        assertTrue(dialog.isShowing());
        type(dialog, "edit_password", "secret01");
        click(dialog, "btn_account_login");
        assertEquals(awaitLogin(1), oauthOf("gamer01"));
    }

    /** SMS-code login, token auto-login of the saved phone account, forgot password. */
    @Test
    public void smsLoginTokenLoginAndForgotPassword() {
        LoginDialog dialog = openDialog();
        click(dialog, "btn_switch_phone_login");
        type(dialog, "edit_phone_login", "13800000001");
        // The get-code button is found inside the phone field; the forgotten-password form has its
        // own button under edit_phone_number.
        click(dialog, "edit_phone_login", "tv_get_code");
        await(() -> server.find("sms", "13800000001") != null);
        // The code is read from the server's sms record for this number, so the test types
        // whatever the server issued.
        type(dialog, "edit_login_code_input_box", server.find("sms", "13800000001").get("code"));
        click(dialog, "btn_phone_login");
        assertEquals(awaitLogin(0), oauthOf("13800000001"));
        assertEquals("13800000001", SharePreferencesCache.getPhoneLoginNumber());

        // the saved account has no password: the field shows the placeholder and login goes by its token
        dialog = switchAccount();
        // An account saved without a password shows the cipher_text placeholder instead of a real
        // password.
        assertEquals(activity.getString(MappingDerUtil.getResource(activity, "string", "cipher_text")),
                ((InputEditView) view(dialog, "edit_password")).getText().toString());
        click(dialog, "btn_account_login");
        assertEquals(awaitLogin(1), oauthOf("13800000001"));
        // Proves the login went by the saved account's token and not by a password.
        assertEquals(SharePreferencesCache.getOptionalAccount().get("13800000001").getToken(),
                lastRequest("/api/user/token_login").param("token"));

        dialog = switchAccount();
        click(dialog, "tv_forget_password");
        type(dialog, "edit_phone_number", "13800000001");
        click(dialog, "edit_phone_number", "tv_get_code");
        // The login's sms record for this number already exists, so waiting for a record alone
        // would pass at once; the type check waits for the password-change code.
        await(() -> server.find("sms", "13800000001") != null && "modify".equals(server.find("sms", "13800000001").get("type")));
        type(dialog, "edit_verification_code_input_box", server.find("sms", "13800000001").get("code"));
        type(dialog, "edit_new_password", "newpass1");
        // Setting the new password also logs in, counted as the third login of this test.
        click(dialog, "btn_determine");
        assertEquals(awaitLogin(2), oauthOf("13800000001"));
        dialog = switchAccount();
        // Logging in with the new password shows that the change reached the account.
        type(dialog, "edit_user_name", "13800000001");
        type(dialog, "edit_password", "newpass1");
        click(dialog, "btn_account_login");
        assertEquals(awaitLogin(3), oauthOf("13800000001"));
    }

    /** Guest login shows the new account's credentials; the next guest login (another account in the box) reuses its token and moves it last. */
    @Test
    public void guestLogin() {
        LoginDialog dialog = openDialog();
        // Without one-key login there is nothing to go back to, so the back button is hidden.
        assertEquals(View.GONE, view(dialog, "title_bar_view").findViewById(id("iv_back")).getVisibility());
        click(dialog, "btn_try_the_game");
        ScreenshotShowDialog credentials = shown(ScreenshotShowDialog.class);
        assertTrue(((android.widget.TextView) view(credentials, "tv_dialog_message")).getText().toString().contains("密码："));
        // No login yet: the game only gets its token after the credentials dialog is confirmed.
        assertEquals(0, logins());
        click(credentials, "btn_dialog_confirm");
        // The last key of the saved-account map is taken as the newest account, here the guest
        // just created.
        String guest = SharePreferencesCache.getOptionalAccount().keySet().stream().reduce((a, b) -> b).get();
        assertEquals(awaitLogin(0), oauthOf(guest));
        String guestToken = SharePreferencesCache.getRandomAccount();
        assertFalse(guestToken.isEmpty());

        int registrations = count("/api/user/random_register");
        // Saving another account after the guest means the guest is no longer the newest entry.
        SharePreferencesCache.setOptionalAccount(new AccountDataBean("other", "", "t9"));
        dialog = switchAccount();
        click(dialog, "btn_try_the_game");
        assertEquals(awaitLogin(1), oauthOf(guest));
        assertEquals(guest, SharePreferencesCache.getOptionalAccount().keySet().stream().reduce((a, b) -> b).get());
        // The second guest login reuses the saved guest token, registers no new random account,
        // and puts the guest last among the saved accounts again.
        assertEquals(guestToken, lastRequest("/api/user/token_login").param("token"));
        assertEquals(registrations, count("/api/user/random_register"));
    }

    /** Saved-account list (pick, delete), agreement and privacy pages, the agreement check, the 16+ page. */
    @Test
    public void savedAccountsAgreementAnd16Plus() {
        String cipher = activity.getString(MappingDerUtil.getResource(activity, "string", "cipher_text"));
        SharePreferencesCache.setOptionalAccount(new AccountDataBean("first", cipher, "t1"));
        SharePreferencesCache.setOptionalAccount(new AccountDataBean("second", "", "t2"));
        LoginDialog dialog = openDialog();
        InputEditView user = view(dialog, "edit_user_name");
        // The field starts with the account saved last.
        assertEquals("second", user.getText().toString());
        click(dialog, "edit_user_name", "tv_drop_down");
        androidx.recyclerview.widget.RecyclerView list = view(dialog, "account_rv");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Robolectric creates no list rows until measure and layout run; without these calls
        // getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 800, 600);
        assertEquals(2, list.getChildCount());
        // a one-key account (saved with the placeholder) logs in with its own token
        list.getChildAt(1).performClick();
        assertEquals("first", user.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        click(dialog, "btn_account_login");
        // first logs in by its saved token t1, because the placeholder marks it as having no
        // password.
        await(() -> lastRequest("/api/user/token_login") != null && "t1".equals(lastRequest("/api/user/token_login").param("token")));
        click(dialog, "edit_user_name", "tv_drop_down");
        // Laid out again after reopening, so the row views exist for the delete click.
        list.layout(0, 0, 800, 600);
        // Row 0 is second; deleting it removes it both from storage and from the adapter.
        list.getChildAt(0).findViewById(id("iv_item_optional_account_delete_view")).performClick();
        assertFalse(SharePreferencesCache.getOptionalAccount().containsKey("second"));
        assertEquals(1, list.getAdapter().getItemCount());

        click(dialog, "account_login_agree", "tv_agreement");
        assertEquals(View.VISIBLE, view(dialog, "lin_user_agreement").getVisibility());
        assertTrue(shadowOf((WebView) view(dialog, "wv_user_agreement")).getLastLoadedUrl().matches("https://" + HOST + "/ios/ag/\\w+"));
        click(dialog, "account_login_agree", "tv_privacy");
        // The privacy page loads a different path in the same web view.
        assertTrue(shadowOf((WebView) view(dialog, "wv_user_agreement")).getLastLoadedUrl().contains("/ios/ag/fenlelio/"));
        click(dialog, "agreement_title_bar_view", "iv_close");
        // Closing the agreement page returns to the login form.
        assertEquals(View.VISIBLE, view(dialog, "lin_visitor_login").getVisibility());

        int logins = count("/api/user/login");
        // This click unticks the agreement box, which was ticked until now since the earlier login
        // request went out.
        click(dialog, "account_login_agree", "cb_agreement");
        click(dialog, "btn_account_login");
        assertEquals("进入游戏需同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        // No login request was sent while the agreement was unticked.
        assertEquals(logins, count("/api/user/login"));

        click(dialog, "iv_16");
        WebDialog ageTip = shown(WebDialog.class);
        // The 16+ icon opens the age-tip page in a WebDialog.
        assertTrue(shadowOf((WebView) view(ageTip, "wv")).getLastLoadedUrl().contains("/fcm/fenlelio/"));
    }
}
