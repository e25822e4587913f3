package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import anm.sdk.common.ANMSession;
import anm.union.BSDK;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayReportExitTest extends DemoSupport {

    @Test
    public void payNeedsLoginThenCreatesAnUnpaidOrderAndOpensItsPage() {
        MainActivity activity = startDemo().get();
        activity.findViewById(R.id.demo_pay).performClick();
        assertEquals("还没登录，请先登录！", ShadowToast.getTextOfLatestToast());

        registerAndLogin("123456");
        activity.findViewById(R.id.demo_pay).performClick();
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(page[0].getAction()));
        String orderId = page[0].getData().getQueryParameter("order_id");
        Map<String, String> order = server.find("order", orderId);
        assertEquals("unpaid", order.get("status"));
        assertEquals("100", order.get("total_fee"));
        assertEquals("钻石", order.get("body"));
        assertEquals("透传透传", order.get("attach"));
        assertEquals(ANMSession.getLoginInfo().getUser_id(), order.get("user_id"));
    }

    @Test
    public void roleReportsAreSignedAndRecorded() {
        MainActivity activity = startDemo().get();
        registerAndLogin("123456");
        String userId = ANMSession.getLoginInfo().getUser_id();
        int[] buttons = {R.id.demo_create_role, R.id.demo_update_role, R.id.demo_enter_game};
        for (int i = 0; i < buttons.length; i++) {
            int before = server.requests.size();
            activity.findViewById(buttons[i]).performClick();
            waitFor(() -> server.requests.size() > before);
            StandInServer.Request report = server.last("app.report.example", "/gameClientData/record");
            assertEquals("GET", report.method);
            assertEquals(i == 0 ? "1" : "2", report.param("is_new"));
        }
        Map<String, String> role = server.find("role", userId + "/169");
        assertEquals("小强", role.get("role_name"));
        assertEquals("enter_game_data", role.get("req_type"));
        assertEquals(userId, role.get("user_name"));
    }

    @Test
    public void exitButtonAndBackKeyAskBeforeExiting() {
        MainActivity activity = startDemo().get();
        activity.findViewById(R.id.demo_exitGame).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());

        activity.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // the demo's own answer ends in System.exit(0), which would end this JVM: confirm through BSDK.exit
        boolean[] answered = new boolean[1];
        BSDK.exit((data, ok) -> answered[0] = ok);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
    }
}
