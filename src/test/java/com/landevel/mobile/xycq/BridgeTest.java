/*
 * Exercises the JS-to-native commands that the game sends through the Egret view's callFromJs
 * after a registered login. Role reports must reach both servers with the same uid and session
 * token. Pay must create linked orders on the channel host and the sdk host. Logout must bring
 * back the login dialog, and a relogin must carry the uid in the game URL. The version, clipboard,
 * browser and log commands must answer the JS side or the log. Every request check uses
 * sent(before, ...) so that only requests made after login count.
 */
package com.landevel.mobile.xycq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import anm.sdk.common.ANMSession;

import com.fenlelio.gamesdk.module.account.view.LoginDialog;
import com.fenlelio.gamesdk.module.pay.view.PayDialog;
import com.sh.data.APPVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import standin.StandInServer;

/** Job 4: what the game's JS asks of the native side through MessageManager, after login. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends GameSupport {
    /**
     * Left without its closing brace, so each call appends either "}" or further fields such as
     * the order. %d is the level: String.format(ROLE, 12) + "}" gives a complete object with level
     * "12".
     */
    private static final String ROLE = "{\"roleId\":\"88\",\"roleName\":\"剑圣\",\"level\":\"%d\",\"sid\":\"2\",\"serverName\":\"二区\"";

    @Test
    public void roleReportsAndPayReachBothSdks() {
        EgretNativeAndroid egret = startAndLogin();
        int before = server.requests.size();
        // Three reports at levels 12, 13 and 13. Together they must produce three role-info and
        // three record requests but only one create_role report.
        egret.callFromJs("1004", String.format(ROLE, 12) + "}");
        egret.callFromJs("1005", String.format(ROLE, 13) + "}");
        egret.callFromJs("1001", String.format(ROLE, 13) + "}");
        waitFor(() -> sent(before, "/gameClientData/record").size() == 3 && sent(before, "/v2/own/role-info").size() == 3
                && sent(before, "/api/log/create_role").size() == 1);
        // the three reports' requests run at once: their order of arrival is not fixed
        List<String> types = new ArrayList<>();
        // The uid the server gave this ANM user. Every role-info request must carry it, and its
        // token header must map back to the same uid.
        String uid = server.find("sg-user", "anm:" + ANMSession.getLoginInfo().getUser_id()).get("uid");
        for (StandInServer.Request r : sent(before, "/v2/own/role-info")) {
            types.add(r.param("roleSubmitType"));
            assertEquals(uid, r.param("uid"));
            assertEquals(uid, server.find("sg-token", r.headers.get("token")).get("uid"));
        }
        Collections.sort(types);
        // Sorted as strings, hence "1" < "100" < "2".
        assertEquals(List.of("1", "100", "2"), types);
        assertEquals("剑圣", server.find("cytelix-role", uid).get("roleName"));
        types.clear();
        // is_new and role_level are joined into one string, so "112" is is_new 1 at level 12 and
        // each "213" is is_new 2 at level 13.
        for (StandInServer.Request r : sent(before, "/gameClientData/record")) types.add(r.param("is_new") + r.param("role_level"));
        Collections.sort(types);
        assertEquals(List.of("112", "213", "213"), types);
        assertEquals("12", sent(before, "/api/log/create_role").get(0).param("role_level"));
        // The level log is waited for on its own, since it is not part of the earlier wait.
        waitFor(() -> sent(before, "/api/log/level").stream().anyMatch(r -> "13".equals(r.param("role_level"))));

        server.find("account", account).put("is_idcard", "1");
        egret.callFromJs("1007", String.format(ROLE, 13) + ",\"orderId\":\"G1\",\"id\":\"6\",\"name\":\"元宝\",\"desc\":\"60元宝\",\"rmb\":\"600\"}");
        PayDialog pay = shown(PayDialog.class);
        // The channel request's trade_id maps back to game order G1 and carries rmb 600 as
        // total_fee. The sdk order's cp_order_id maps to that same trade, and rmb 600 arrives
        // there as amount "6.0".
        StandInServer.Request channel = server.last("lianyun.channel.example", "/index.php/fenlelio/pay");
        assertEquals("G1", server.find("order", channel.param("trade_id")).get("order_id"));
        assertEquals("600", channel.param("total_fee"));
        StandInServer.Request order = server.last("sdk.fenlelio.example", "/api/pay/create_order");
        assertEquals(channel.param("trade_id"), server.find("order", order.param("cp_order_id")).get("trade_id"));
        assertEquals("6.0", order.param("amount"));
        assertTrue(pay.isShowing());

        // the session gone on the server: the order is refused and the game hears the failure
        server.store.remove("sg-token/" + Uri.parse(egret.getUrl()).getQueryParameter("Token"));
        egret.callFromJs("1007", String.format(ROLE, 13) + ",\"orderId\":\"G2\",\"id\":\"6\",\"name\":\"元宝\",\"desc\":\"60元宝\",\"rmb\":\"600\"}");
        waitFor(() -> ShadowLog.getLogsForTag("payback").stream().anyMatch(l -> l.msg.startsWith("支付失败")));
    }

    @Test
    public void logoutPutsTheLoginBackgroundBackAndLogsInAgain() {
        EgretNativeAndroid egret = startAndLogin();
        // The dialog from the first start is kept, so the wait below can tell a new dialog from
        // it.
        LoginDialog first = find(LoginDialog.class);
        String url = egret.getUrl();
        // the account's uid on the server now holds characters that a URL reserves
        server.find("sg-user", "anm:" + ANMSession.getLoginInfo().getUser_id()).put("uid", "7+a/b=&c");
        // After logout, the login background bg must again be the first child of the content view.
        egret.callFromJs("1003", "");
        waitFor(() -> find(LoginDialog.class) != null && find(LoginDialog.class) != first);
        assertEquals(R.id.bg, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId());

        // the same account again
        LoginDialog again = find(LoginDialog.class);
        type(again, "edit_password", "secret01");
        click(again, "btn_account_login");
        // A changed game URL marks the relogin. getQueryParameter decodes the value, so getting
        // the raw uid back intact shows it was percent-encoded in the URL.
        waitFor(() -> !url.equals(egret.getUrl()));
        assertEquals("7+a/b=&c", Uri.parse(egret.getUrl()).getQueryParameter("userid"));
        assertEquals("83", Uri.parse(egret.getUrl()).getQueryParameter("platformId"));
    }

    @Test
    public void versionsToolsAndLogs() {
        EgretNativeAndroid egret = startAndLogin();
        // Empty and malformed versions get error texts under ResVersionFinish, while a well-formed
        // one is echoed back.
        egret.callFromJs("ReqGetVersion", "");
        assertEquals("版本号空的", received("ResVersionFinish"));
        egret.callFromJs("ReqGetVersion", "v1");
        assertEquals("版本号错误", received("ResVersionFinish"));
        egret.callFromJs("ReqGetVersion", "1.3");
        assertEquals("1.3", received("ResVersionFinish"));
        // After 1.3 was accepted above, 1009 with 1.4 leaves the in-game version at 1.0 and 1009
        // with 1.3 sets it. 1025 then sets it back to 1.0.
        egret.callFromJs("1009", "1.4");
        assertEquals("1.0", APPVersion.ins.getIngameVersion());
        egret.callFromJs("1009", "1.3");
        assertEquals("1.3", APPVersion.ins.getIngameVersion());
        egret.callFromJs("1025", "");
        assertEquals("1.0", APPVersion.ins.getIngameVersion());

        // a version for a newer base package: the game is told, and from then on asked to load the new client
        egret.callFromJs("ReqGetVersion", "2.1");
        // 2.1 is passed on as 2_1, and after that even 1.5 brings the download toast while still
        // being echoed.
        assertEquals("2_1", received("ResNeedLoadNewAPP"));
        egret.callFromJs("ReqGetVersion", "1.5");
        waitFor(() -> "请下载最新游戏客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.5", received("ResVersionFinish"));

        // 1011 copies its text to the clipboard, and 1012 opens its URL with ACTION_VIEW.
        egret.callFromJs("1011", "礼包码 X7K2");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码 X7K2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        egret.callFromJs("1012", "https://h5.xycq.example/notice");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://h5.xycq.example/notice", view.getDataString());

        egret.callFromJs("@onJSError", "undefined is not a function");
        assertLogged("GameTool", "Get @onJSError: undefined is not a function");
        egret.callFromJs("10002", "");
        assertLogged("GameTool", "preloadPath:/sdcard/egretGame/");
        // 10001 with an empty object makes callFromJs return false.
        assertFalse(egret.callFromJs("10001", "{}"));
    }
}
