/*
 * Checks when AESDK.reportData sends the game's role map to the server and how the map's keys are
 * renamed on the way. A receiver subscribed to events 26 and 27 counts successes and keeps the
 * failure message. It stays attached across three reports: one before any login, one after login
 * without role_name, and one with role_name. The request index noted before the second report
 * limits the no-send check to that report's traffic.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cytelix.game.bus.SDKEventReceiver;
import com.cytelix.game.bus.Subscribe;
import com.cytelix.union.common.AESDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Job 6: AESDK.reportData builds a RoleParam from the game's map and sends it when role_name is set (event 26). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class ReportDataTest {

    @Test
    public void theRoleIsSentOnlyWithARoleNameAndEndsInEvent26OrBeforeALoginIn27() {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Activity game = Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);
        // One-element arrays let the anonymous receiver's methods change values the test then
        // reads.
        int[] submitted = new int[1];
        String[] refused = new String[1];
        SDKEventReceiver receiver = new SDKEventReceiver() {
            @Subscribe(26)
            void onSubmitSucc() {
                submitted[0]++;
            }

            @Subscribe(27)
            void onSubmitFailed(String msg) {
                refused[0] = msg;
            }
        };
        // Attached before the first report so neither event is missed, and detached once the last
        // success is counted.
        receiver.attach();

        Map<String, String> role = new HashMap<>();
        role.put("report_type", "1");
        role.put("server_id", "s1");
        role.put("server_name", "一区");
        role.put("role_id", "r9");
        role.put("role_level", "12");
        role.put("create_role_time", "1700000000");
        role.put("role_name", "剑圣");
        // before any login: the report goes out under no player and the server refuses it
        AESDK.reportData(role);
        Game.waitUntil(() -> refused[0] != null);
        assertEquals(0, submitted[0]);
        // The refused request still reached the server, but it carried no uid parameter.
        assertNull(server.last("sdk.cytelix.example", "/v2/own/role-info").param("uid"));

        assertTrue(Game.login(game).success.get());
        role.remove("role_name");
        int before = server.requests.size();
        AESDK.reportData(role);
        // A report that is not sent raises no event, so the test drains the main looper and then
        // scans the new requests instead of waiting.
        shadowOf(Looper.getMainLooper()).idle();
        List<StandInServer.Request> requests = new ArrayList<>(server.requests);
        for (StandInServer.Request r : requests.subList(before, requests.size())) {
            assertTrue(r.path, !r.path.endsWith("/role-info"));
        }

        role.put("role_name", "剑圣");
        AESDK.reportData(role);
        // submitted counts only event 26, so a value of 1 means the earlier refused report was not
        // counted and this one was.
        Game.waitUntil(() -> submitted[0] == 1);
        receiver.detach();
        StandInServer.Request sent = server.last("sdk.cytelix.example", "/v2/own/role-info");
        assertEquals("剑圣", sent.param("roleName"));
        assertEquals("一区", sent.param("serverName"));
        assertEquals("r9", sent.param("roleId"));
        // The map's report_type of 1 arrives on the server as roleSubmitType 100.
        assertEquals("100", sent.param("roleSubmitType"));
        assertEquals("1700000000", sent.param("createRoleTime"));
        // Only the camel-case names are sent; the map's own snake-case key is not passed through.
        assertNull(sent.param("role_name"));
    }
}
