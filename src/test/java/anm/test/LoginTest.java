/*
 * Covers logging in through the dialog that ANMSDK.login opens: quick register, logout, wrong
 * password, picking from history, and SMS phone login. It also covers the demo's login button,
 * which joins the channel SDK's account to an ANM account, and a channel login refused for a
 * forged certificate. openAnmDialog resets result and captures the dialog, and loggedIn waits on
 * result, so every loggedIn needs an openAnmDialog before it.
 */
package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import anm.sdk.ANMSDK;
import anm.sdk.common.ANMSession;
import anm.sdk.login.LoginInfo;
import anm.sdk.login.LoginInfoManager;
import anm.sdk.login.LoginListener;
import anm.union.common.BChHelper;

import com.fenlelio.gamesdk.common.view.widget.InputEditView;
import com.fenlelio.gamesdk.module.account.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends DemoSupport {

    /**
     * The dialog that ANMSDK.login opened last. field and tap look up ids inside it.
     */
    private Dialog dialog;
    /**
     * One slot the listener writes: the user id on success, or "fail" on failure. Null means no
     * answer yet.
     */
    private final String[] result = new String[1];

    /** The ANM SDK's own account dialog, as a game opens it with ANMSDK.login. */
    private void openAnmDialog() {
        result[0] = null;
        ANMSDK.login(new LoginListener() {
            @Override
            public void loginSuccess(LoginInfo info) {
                result[0] = info.getUser_id();
            }

            @Override
            public void loginFail(String error) {
                result[0] = "fail";
            }
        });
        // Taken right after the call, so ANMSDK.login must have shown its dialog before returning.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private EditText field(String name) {
        return (EditText) dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void tap(String name) {
        dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
    }

    private void loggedIn() {
        waitFor(() -> result[0] != null);
        // A failure answer also ends the wait, and then "fail" does not match the session's user
        // id.
        assertEquals(ANMSession.getLoginInfo().getUser_id(), result[0]);
        // A successful login closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anmQuickRegisterThenLogoutThenWrongPasswordThenHistoryLogin() {
        startDemo();
        openAnmDialog();
        // Quick register fills the account and password fields. Both are read back after login and
        // reused below.
        tap("anm_register");
        loggedIn();
        String account = field("anm_account").getText().toString();
        String password = field("anm_password").getText().toString();
        assertEquals(account, LoginInfoManager.loadAccountHistory().get(0).keySet().iterator().next());
        // result holds the user id, and the server's user record under that id carries the same
        // account name.
        assertEquals(account, server.find("user", result[0]).get("user_name"));

        ANMSDK.loginOut();
        assertEquals("账号已注销成功！", ShadowToast.getTextOfLatestToast());
        assertNull(ANMSession.getLoginInfo());

        openAnmDialog();
        // Reopened, the dialog fills in the last account. A wrong password then keeps the dialog
        // open and logs no one in.
        assertEquals(account, field("anm_account").getText().toString());
        field("anm_password").setText(password + "x");
        tap("anm_login");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(ANMSession.getLoginInfo());

        tap("anm_history");
        // The history list is an AlertDialog. Picking its first item, the latest account, puts
        // back the saved password.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(password, field("anm_password").getText().toString());
        tap("anm_login");
        loggedIn();
    }

    @Test
    public void anmPhoneLoginWithSmsCode() {
        startDemo();
        openAnmDialog();
        // A new 11-digit number each run: "139" plus nanoTime mod 10^8, zero-padded to eight
        // digits. For example, 1234567 gives 13901234567. floorMod keeps the value non-negative.
        String phone = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
        field("anm_phone").setText(phone);
        tap("anm_send_code");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        field("anm_code").setText("000000");
        tap("anm_phone_login");
        // A guessed code is refused first. The real code is then taken from the server's record
        // after a second send.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        tap("anm_send_code");
        waitFor(() -> server.find("sms", phone).get("code") != null);
        field("anm_code").setText(server.find("sms", phone).get("code"));
        tap("anm_phone_login");
        loggedIn();
        assertEquals("SJ", ANMSession.getLoginInfo().getSource());
        assertTrue(server.last("login.sdkhost.example", "/AccountLogin/login").secure);
        assertEquals(phone, LoginInfoManager.loadAccountHistory().get(0).keySet().iterator().next());
    }

    /** Login button: fenlelio login → its oauth token as the channel certificate → the ANM account; then logout. */
    @Test
    public void loginJoinsTheFenlelioAccountToAnAnmAccountThenLogoutSwitchesAccount() {
        startDemo();
        String account = fenlelioLogin();
        // The channel login's certificate is "and____" followed by the oauth token the server
        // holds for the new account.
        String oauth = server.find("account", account).get("oauth_token");
        StandInServer.Request channelLogin = server.last("lianyun.channel.example", "/index.php/fenlelio/login");
        assertEquals("and____" + oauth, channelLogin.param("certificate"));
        String userId = ANMSession.getLoginInfo().getUser_id();
        // The demo's last log line must name game 1001 and the logged-in user. The line itself is
        // the failure message.
        assertTrue(demoLog(), demoLog().contains("game_id=1001") && demoLog().contains("user_id=" + userId));
        // is_login is "0" on this first login and "1" on the repeat login of the same account
        // below.
        assertEquals("0", server.last("login.sdkhost.example", "/AccountLogin/login").param("is_login"));

        activity.findViewById(R.id.demo_loginOut).performClick();
        waitFor(() -> "账号已注销成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ANMSession.getLoginInfo());
        // Logout does not leave or reopen the login dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoginDialog && d.isShowing()));

        // the same fenlelio account again: the channel knows its ANM account, which logs in
        activity.findViewById(R.id.demo_login).performClick();
        LoginDialog again = shown(LoginDialog.class);
        // The dialog remembers the account, so only the password is typed.
        assertEquals(account, ((InputEditView) again.findViewById(id("edit_user_name"))).getText().toString());
        ((InputEditView) again.findViewById(id("edit_password"))).setText("secret01");
        click(again, "btn_account_login");
        waitFor(() -> ANMSession.getLoginInfo() != null);
        // The same user id as before: the channel returned the ANM account it had already joined.
        assertEquals(userId, ANMSession.getLoginInfo().getUser_id());
        assertEquals("1", server.last("login.sdkhost.example", "/AccountLogin/login").param("is_login"));
    }

    /** A certificate without a fenlelio token: the channel refuses it, the caller hears a failure, no ANM login follows. */
    @Test
    public void channelLoginRefusesACertificateWithoutAFenlelioToken() {
        startDemo();
        Boolean[] ok = new Boolean[1];
        // The certificate has the "and____" prefix but no token the server issued. ok stays null
        // until the callback reports its success flag.
        BChHelper.chLogin("fenlelio", "and____forged", (data, success) -> ok[0] = success);
        waitFor(() -> ok[0] != null);
        assertFalse(ok[0]);
        // Counted since the test began, this shows that no ANM login request was sent.
        assertEquals(0, count("login.sdkhost.example", "/AccountLogin/login"));
        assertNull(ANMSession.getLoginInfo());
    }
}
