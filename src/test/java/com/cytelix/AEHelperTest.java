/*
 * Tests that start the game through Game, call AEHelper and AEHttp directly, and check both the
 * listener results and what the StandInServer stored. The first test follows a successful login
 * into an order made with that login's token. The second follows refused calls, then the log and
 * hard-login uploads stored under the device id. Each test waits for init to finish before any
 * other call.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.util.Device;
import com.cytelix.union.common.AEHelper;
import com.cytelix.union.common.AEHttp;
import com.cytelix.union.common.AESession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** Job 9: AEHelper's calls as the game app's channel makes them (chLogin, chOrder, uploadLog) and AEHttp's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class AEHelperTest {

    @Test
    public void theChannelLogsInKeepsTheUserAndOrdersWithItsToken() {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Game.start(init, new Game.Result());
        // Waits only for init to finish; its outcome is not asserted.
        Game.waitUntil(() -> init.success.get() != null);

        Game.Result login = new Game.Result();
        Map<String, String> certificate = new HashMap<>();
        certificate.put("certificate", "and____7____3");
        certificate.put("hardcoreName", "anm");
        // On success, uid and token must equal what AESession holds, which shows that chLogin also
        // stores the user in the session.
        AEHelper.chLogin(certificate, login);
        Game.waitUntil(() -> login.success.get() != null);
        assertTrue(login.success.get());
        assertEquals(AESession.getUserParam().getUserId(), login.params.get("uid"));
        assertEquals(AESession.getUserParam().getUserToken(), login.params.get("token"));

        Game.Result order = new Game.Result();
        // Orders with the token login returned; payment() supplies the game-side order fields.
        AEHelper.chOrder(payment(), "anm", "7", login.params.get("token"), order);
        Game.waitUntil(() -> order.success.get() != null);
        String oid = order.params.get("oid");
        // The oid doubles as the assertion message, so a failure shows the value actually
        // returned.
        assertTrue(oid, oid.startsWith("HC"));
        // The callback URL ends with the hardcoreName given to chOrder, "anm".
        assertEquals("https://sdk.cytelix.example/v2/hardcore/notify/anm", order.params.get("callback_url"));
        assertEquals("p60", order.params.get("product_id"));
        // product_id and attch echo the payment map's product_id and ext unchanged.
        assertEquals("s1|r1", order.params.get("attch"));
        Map<String, String> stored = server.find("order", oid);
        // The stored order keeps price as given and holds fee as price divided by 100 with two
        // decimals: 600 / 100 = 6.00.
        assertEquals("600", stored.get("price"));
        assertEquals("6.00", stored.get("fee"));
        assertEquals("unpaid", stored.get("status"));
    }

    @Test
    public void aRefusedLoginAnswersEmptyAndARefusedOrderComesWithoutOidWhichTheLogReports() {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);

        Game.Result login = new Game.Result();
        Map<String, String> certificate = new HashMap<>();
        // A certificate the server refuses. The listener gets false and an empty map, not null, as
        // isEmpty below requires.
        certificate.put("certificate", "7");
        certificate.put("hardcoreName", "anm");
        AEHelper.chLogin(certificate, login);
        Game.waitUntil(() -> login.success.get() != null);
        assertFalse(login.success.get());
        assertTrue(login.params.isEmpty());

        Game.Result order = new Game.Result();
        // An order with the token "expired" is refused and returns an empty map, so it has no oid.
        AEHelper.chOrder(payment(), "anm", "7", "expired", order);
        Game.waitUntil(() -> order.success.get() != null);
        assertFalse(order.success.get());
        assertTrue(order.params.isEmpty());

        // Both uploads below are stored under this device id.
        String did = Device.deviceId(RuntimeEnvironment.getApplication());
        AEHelper.uploadLog("chuangyou，oid为空，cporderid:g100");
        AEHttp.hardLogin("c", "", "");
        // Both uploads land in one record per device, so a size of 2 means the log and login
        // entries are both present.
        Game.waitUntil(() -> server.find("cytelix-device", did) != null && server.find("cytelix-device", did).size() == 2);
        String log = server.find("cytelix-device", did).get("log");
        assertTrue(log, log.contains("\"content\":\"chuangyou，oid为空，cporderid:g100\"") && log.contains("\"packageName\":\"com.landevel.mobile.xycq\""));
        String hardLogin = server.find("cytelix-device", did).get("login");
        // hardLogin("c", "", "") is sent with type "and", code "c" and an empty extra.
        assertTrue(hardLogin, hardLogin.contains("\"type\":\"and\"") && hardLogin.contains("\"code\":\"c\"") && hardLogin.contains("\"extra\":\"\""));
    }

    /**
     * Order fields as a game passes them; product_amount 600 is the value that later appears as
     * price 600 and fee 6.00.
     */
    private static Map<String, String> payment() {
        Map<String, String> pay = new HashMap<>();
        pay.put("order_id", "g100");
        pay.put("product_id", "p60");
        pay.put("product_name", "60元宝");
        pay.put("product_amount", "600");
        pay.put("buy_count", "1");
        pay.put("ext", "s1|r1");
        return pay;
    }
}
