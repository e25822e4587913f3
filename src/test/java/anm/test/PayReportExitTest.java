/*
 * Tests payment, role reports and exit, both through ANMSDK's own calls and through the demo's
 * buttons that go through the channel SDK. Assertions read what the server recorded (orders,
 * roles, request parameters) and count requests made since the test began. The exit test traps
 * System.exit with a SecurityManager and removes it in finally, so later tests run without it.
 */
package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import anm.sdk.ANMSDK;
import anm.sdk.common.ANMSession;

import com.fenlelio.gamesdk.common.view.dialog.MandatoryReaNameDialog;
import com.fenlelio.gamesdk.module.account.view.ExitDialog;
import com.fenlelio.gamesdk.module.pay.view.PayDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayReportExitTest extends DemoSupport {

    /** The ANM SDK's own order page, as a game opens it with ANMSDK.pay. */
    @Test
    public void anmPayNeedsLoginThenCreatesAnUnpaidOrderAndOpensItsPage() {
        startDemo();
        // A mutable map with a trade_id made unique by nanoTime, so the order looked up later
        // belongs to this run.
        Map<String, String> p = new HashMap<>(Map.of("total_fee", "100", "body", "钻石", "role_id", "169", "attach", "透传透传",
                "trade_id", "T" + System.nanoTime(), "role_level", "99", "game_server", "10086s", "notify_url", "http://pay.demo.example/n"));
        ANMSDK.pay(p);
        // Before any login, pay only shows a toast, and does so before returning.
        assertEquals("还没登录，请先登录！", ShadowToast.getTextOfLatestToast());

        registerAndLogin("123456");
        ANMSDK.pay(p);
        Intent[] page = new Intent[1];
        // Takes started activities one by one until an ACTION_VIEW intent appears. Others are
        // consumed and skipped, and page keeps the VIEW intent once found.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            page[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : page[0];
            return page[0] != null;
        });
        // The page's order_id query parameter is the key of the server's order record, which
        // starts out unpaid.
        Map<String, String> order = server.find("order", page[0].getData().getQueryParameter("order_id"));
        assertEquals("unpaid", order.get("status"));
        assertEquals("100", order.get("total_fee"));
        assertEquals(p.get("trade_id"), order.get("trade_id"));
        assertEquals(ANMSession.getLoginInfo().getUser_id(), order.get("user_id"));
    }

    /** Pay button: the channel order (refused before login), then the fenlelio pay view for it, in yuan. */
    @Test
    public void payButtonOrdersOnTheChannelThenOpensTheFenlelioPayView() {
        startDemo();
        activity.findViewById(R.id.demo_pay).performClick();
        // Before login, the pay button sends no channel order.
        assertEquals(0, count("lianyun.channel.example", "/index.php/fenlelio/pay"));

        fenlelioLogin();
        // The real-name dialog shows after login and again after the pay click. Skipping it each
        // time lets the flow continue.
        click(shown(MandatoryReaNameDialog.class), "tv_real_name_skip");
        activity.findViewById(R.id.demo_pay).performClick();
        waitFor(() -> count("lianyun.channel.example", "/index.php/fenlelio/pay") == 1);
        click(shown(MandatoryReaNameDialog.class), "tv_real_name_skip");
        PayDialog view = shown(PayDialog.class);

        StandInServer.Request channelOrder = server.last("lianyun.channel.example", "/index.php/fenlelio/pay");
        assertEquals(ANMSession.getLoginInfo().getUser_id(), channelOrder.param("user_id"));
        assertEquals("100", channelOrder.param("total_fee"));
        StandInServer.Request order = server.last("sdk.fenlelio.example", "/api/pay/create_order");
        // create_order's cp_order_id is the key of the server's order, which carries the same
        // trade_id as the channel request.
        assertEquals(channelOrder.param("trade_id"), server.find("order", order.param("cp_order_id")).get("trade_id"));
        // The channel's total_fee 100 arrives as amount "1.0": 100 divided by 100.
        assertEquals("1.0", order.param("amount"));
        assertEquals("透传透传", order.param("ext"));
        assertTrue(view.isShowing());
    }

    /** Create role, level up, enter game: each goes to the ANM report; the first two also to BrabeVel. */
    @Test
    public void roleReportsGoToTheAnmServerAndToBrabeVel() {
        startDemo();
        fenlelioLogin();
        String userId = ANMSession.getLoginInfo().getUser_id();
        activity.findViewById(R.id.demo_create_role).performClick();
        // Waits on both hosts, because the two reports arrive separately. is_new is "1" for create
        // role and "2" for the level update.
        waitFor(() -> count("app.report.example", "/gameClientData/record") == 1 && count("sdk.fenlelio.example", "/api/log/create_role") == 1);
        assertEquals("1", server.last("app.report.example", "/gameClientData/record").param("is_new"));
        assertEquals("小强", server.last("sdk.fenlelio.example", "/api/log/create_role").param("role_name"));

        activity.findViewById(R.id.demo_update_role).performClick();
        waitFor(() -> count("app.report.example", "/gameClientData/record") == 2 && count("sdk.fenlelio.example", "/api/log/level") == 1);
        assertEquals("2", server.last("app.report.example", "/gameClientData/record").param("is_new"));
        assertEquals("99", server.last("sdk.fenlelio.example", "/api/log/level").param("role_level"));

        activity.findViewById(R.id.demo_enter_game).performClick();
        waitFor(() -> count("app.report.example", "/gameClientData/record") == 3);
        // Entering the game adds a third record but no create_role or level log, which stay at one
        // each.
        assertEquals(2, count("sdk.fenlelio.example", "/api/log/create_role") + count("sdk.fenlelio.example", "/api/log/level"));
        // The role record is keyed by the user id and role id joined by "/". Its user_name is the
        // user id.
        Map<String, String> role = server.find("role", userId + "/169");
        assertEquals("enter_game_data", role.get("req_type"));
        assertEquals(userId, role.get("user_name"));
    }

    /** The ANM SDK's own exit dialog, as a game opens it with ANMSDK.exit. */
    @Test
    public void anmExitAsksBeforeExiting() {
        startDemo();
        boolean[] exited = new boolean[1];
        ANMSDK.exit(o -> exited[0] = true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the looper delivers the dismissal and any callback the click posted. Without it,
        // the checks would see the state before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog without calling the callback.
        assertFalse(ask.isShowing() || exited[0]);
        ANMSDK.exit(o -> exited[0] = true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
    }

    /** Back key and exit button: the fenlelio exit dialog; confirmed, the demo finishes and ends its process. */
    @Test
    public void exitButtonAndBackKeyOpenTheFenlelioExitDialog() {
        startDemo();
        fenlelioLogin();
        activity.onBackPressed();
        // Cancelling the exit dialog keeps the activity running.
        click(shown(ExitDialog.class), "btn_dialog_cancel");
        assertFalse(activity.isFinishing());

        // the demo's exit callback ends in System.exit(0), which would end this JVM: stop it there and record it
        int[] exitStatus = {-1};
        // Every permission check passes, so only exit is trapped. checkExit records the status and
        // throws, which lets the JVM carry on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("System.exit");
            }
        });
        try {
            activity.findViewById(R.id.demo_exitGame).performClick();
            click(shown(ExitDialog.class), "btn_dialog_confirm");
            // Up to 300 looper steps of 100 ms each. The exception checkExit throws is swallowed,
            // and the loop stops once status 0 is recorded.
            for (int i = 0; i < 300 && exitStatus[0] != 0; i++) {
                try {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                } catch (SecurityException | InterruptedException expected) {
                    // the demo's System.exit(0)
                }
            }
        } finally {
            // Removed in finally, so later tests never run under this manager.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        // The demo also kills its own process, which ShadowProcess only records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, exitStatus[0]);
        // Exactly one quit log is sent for the confirmed exit.
        assertEquals(1, count("sdk.fenlelio.example", "/api/log/quit"));
    }
}
