/*
 * Builds a HardGameRequest and checks that putSecret fields leave the plain body. They reappear
 * under a double-underscore name in the decrypted __security JSON. The same header and body are
 * then sent through HardGameHttpClient's login to the StandInServer, which must accept them.
 */
package com.cytelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJUser;
import com.cytelix.game.channel.http.ChannelRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Job 10: a channel request is signed and its secret fields encrypted by the HTTP plug-in; the server reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class HttpPluginTest {

    @Test
    public void theServerReadsTheSignedFormAndItsEncryptedSecret() throws Exception {
        Game.server();
        HardGameRequest request = HardGameRequest.createHardGame();
        request.put("hardcoreName", "anm");
        request.putSecret("certificate", "and____42____3");
        Map<String, String> body = request.buildBody();
        // A secret field never appears in the plain body.
        assertNull(body.get("certificate"));
        assertEquals("{\"__certificate\":\"and____42____3\"}", ChannelRequest.decrypt(body.get("__security")));
        // imeiList is added by the request itself as a JSON array string; it is also passed as the
        // message so a failure shows it.
        assertTrue(body.get("imeiList"), body.get("imeiList").startsWith("["));
        // a value with quotes and a backslash stays one well-formed field
        HardGameRequest named = HardGameRequest.createHardGame();
        named.putSecret("name", "阿\"飞\"\\");
        // Parsing the result as JSON shows that the quotes and backslash were escaped and come
        // back intact.
        assertEquals("阿\"飞\"\\", new JSONObject(ChannelRequest.decrypt(named.buildBody().get("__security"))).getString("__name"));

        // Sends the first request; named is used only for the escaping check.
        HJUser user = login(request.buildHeader(), body);
        assertTrue(user.message(), user.success());
    }

    private static HJUser login(Map<String, String> header, Map<String, String> body) {
        AtomicReference<HJUser> user = new AtomicReference<>();
        // without a scheduler the call runs on this thread
        HardGameHttpClient.httpClient().login(header, body).subscribe(user::set, e -> {
            throw new AssertionError(e);
        });
        return user.get();
    }
}
