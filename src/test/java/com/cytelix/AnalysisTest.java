/*
 * Checks that AESDK.reportData sends a role to the hard-core role endpoint only once the app's
 * metadata names the reporting package. Progress is measured by position in the server's request
 * list: the count taken before a report separates the report's requests from those made earlier by
 * init and login.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.cytelix.union.common.AESDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** Job 6: the analysis plug-ins are registered with SDKLifecycle; RoleLifecycler posts the role for its one package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class AnalysisTest {
    /**
     * The package id the server is told to recognise, and the value the metadata is later set to.
     */
    private static final String REPORTING_PACKAGE = "pkg-ac3a344fc2d3b7f5";

    @Test
    public void theRoleLifeclerPostsTheRoleWithTheLoginTokenOnlyForItsPackage() throws Exception {
        StandInServer server = Game.server();
        Game.Result init = new Game.Result();
        Activity game = Game.start(init, new Game.Result());
        Game.waitUntil(() -> init.success.get() != null);
        Map<String, String> role = new HashMap<>();
        role.put("report_type", "2");
        role.put("server_id", "s2");
        role.put("server_name", "二区");
        role.put("role_id", "r7");
        role.put("role_name", "刀客");
        role.put("create_role_time", "1700000000");

        // the product's own package: no report to the hard-core server
        assertTrue(Game.login(game).success.get());
        // Requests recorded so far; anything at a lower index came from init or login.
        int before = server.requests.size();
        AESDK.reportData(role);
        // Waits for a request to the own role endpoint that came after the count, which shows this
        // report has been handled.
        Game.waitUntil(() -> server.last("sdk.cytelix.example", "/v2/own/role-info") != null
                && server.requests.indexOf(server.last("sdk.cytelix.example", "/v2/own/role-info")) >= before);
        StandInServer.Request sent = server.last("sdk.cytelix.example", "/v2/hardcore/role-info");
        // Either no hard-core report exists, or any that does predates this report.
        assertTrue(sent == null || server.requests.indexOf(sent) < before);

        // built as the reporting package: the role goes out with the token of the login
        server.record("cytelix-package", REPORTING_PACKAGE);
        Application app = RuntimeEnvironment.getApplication();
        // Puts the key into the installed package's metadata after start, before the second login
        // and report run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.cytelix.game.package.id", REPORTING_PACKAGE);
        Game.Result login = Game.login(game);
        AESDK.reportData(role);
        Game.waitUntil(() -> server.last("sdk.cytelix.example", "/v2/hardcore/role-info") != null);
        sent = server.last("sdk.cytelix.example", "/v2/hardcore/role-info");
        // The report carries the second login's token and the reporting package id as headers.
        assertEquals(login.params.get("token"), sent.headers.get("token"));
        assertEquals(REPORTING_PACKAGE, sent.headers.get("pkgid"));
        assertEquals("刀客", sent.param("roleName"));
        assertEquals("2", sent.param("roleSubmitType"));
        // Follows the server's records: the token leads to a uid through sg-token, and the uid
        // leads to the stored role.
        assertEquals("刀客", server.find("cytelix-role", server.find("sg-token", sent.headers.get("token")).get("uid")).get("roleName"));
    }
}
