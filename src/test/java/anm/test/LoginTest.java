package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import anm.sdk.common.ANMSession;
import anm.sdk.login.LoginInfoManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends DemoSupport {

    private Dialog dialog;

    private void click(String name) {
        dialog.findViewById(id(name)).performClick();
    }

    private void type(String name, String text) {
        ((EditText) dialog.findViewById(id(name))).setText(text);
    }

    private String text(String name) {
        return ((EditText) dialog.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
    }

    private MainActivity openDialog() {
        MainActivity activity = startDemo().get();
        activity.findViewById(R.id.demo_login).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return activity;
    }

    private String loggedInAs() {
        waitFor(() -> !dialog.isShowing());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DEMO-LOG");
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.contains("game_id=1001"));
        assertTrue(msg, msg.contains("user_id=" + ANMSession.getLoginInfo().getUser_id()));
        return msg;
    }

    @Test
    public void quickRegisterThenLogoutThenWrongPasswordThenHistoryLogin() {
        MainActivity activity = openDialog();
        click("anm_register");
        loggedInAs();
        String account = text("anm_account");
        String password = text("anm_password");
        assertEquals(account, LoginInfoManager.loadAccountHistory().get(0).keySet().iterator().next());
        assertEquals(account, server.find("user", ANMSession.getLoginInfo().getUser_id()).get("user_name"));

        activity.findViewById(R.id.demo_loginOut).performClick();
        assertEquals("账号已注销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ANMSession.getLoginInfo());

        activity.findViewById(R.id.demo_login).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(account, text("anm_account"));
        type("anm_password", password + "x");
        click("anm_login");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(null, ANMSession.getLoginInfo());

        click("anm_history");
        AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(history).clickOnItem(0);
        assertEquals(password, text("anm_password"));
        click("anm_login");
        loggedInAs();
    }

    @Test
    public void phoneLoginWithSmsCode() {
        openDialog();
        String phone = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
        type("anm_phone", phone);
        click("anm_send_code");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type("anm_code", "000000");
        click("anm_phone_login");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        click("anm_send_code");
        waitFor(() -> server.find("sms", phone).get("code") != null);
        type("anm_code", server.find("sms", phone).get("code"));
        click("anm_phone_login");
        loggedInAs();
        assertEquals("SJ", ANMSession.getLoginInfo().getSource());
        assertEquals(phone, LoginInfoManager.loadAccountHistory().get(0).keySet().iterator().next());
    }
}
