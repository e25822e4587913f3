/*
 * Checks DroidSdk.Game.execute for the singlePlayGame functions and for rewarded videos set up
 * from the ad list the init returns. startGame puts package and adList JSON on the package record
 * before the shared game start, so init reads them, and then attaches a receiver. execute waits
 * until that receiver has marked the given SDKParam through event 20 (true) or 21 (false). restore
 * detaches the receiver and takes both keys off the record again.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.bus.BaseReceiver;
import com.cytelix.game.bus.Subscribe;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.SDKParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/** The game's execute calls: the single-player WeChat functions and the rewarded ads of the ad list the init gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGameExecuteTest extends SelfGameTestBase {

    /**
     * Keyed by identity, so two SDKParam objects that compare equal still get separate entries and
     * each result stays tied to the exact object passed to execute.
     */
    final Map<SDKParam, Boolean> done = new IdentityHashMap<>();
    final BaseReceiver results = new BaseReceiver() {
        @Subscribe(20)
        void succ(SDKParam p) {
            done.put(p, true);
        }

        @Subscribe(21)
        void failed(SDKParam p) {
            done.put(p, false);
        }
    };

    /**
     * Builds one ad-list entry in which the id fills appId, appKey and codeId: ad(p, "pos-tt", 11,
     * 3) gives app-11, key-11, code-11, id 11 and maxNum 3 at position pos-tt.
     */
    static String ad(String platform, String position, int id, int maxNum) {
        return "{\"platform\":{\"name\":\"" + platform + "\",\"config\":{\"appId\":\"app-" + id + "\",\"appKey\":\"key-" + id + "\"},"
                + "\"ads\":{\"codeId\":\"code-" + id + "\",\"key\":\"\",\"id\":" + id + "}},\"showStyle\":1,\"maxNum\":" + maxNum + ",\"position\":\"" + position + "\"}";
    }

    @Before
    @Override
    public void startGame() {
        Map<String, String> pkg = server.record("cytelix-package", "pkg-cytelix-xycq");
        pkg.put("package", "{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"\",\"shareUrl\":\"https://sdk.cytelix.example/share/xycq\"}");
        // Four positions in this order; the fourth uses a platform with no player, which the
        // advert test relies on.
        pkg.put("adList", "[" + ad("chuanshanjia", "pos-tt", 11, 3) + "," + ad("mintegral", "pos-mt", 12, 2) + ","
                + ad("fengfei", "pos-gdt", 13, 1) + "," + ad("gdt", "pos-old", 14, 1) + "]");
        // The records are written before the shared start because init reads them only then.
        super.startGame();
        results.attach();
    }

    @After
    public void restore() {
        results.detach();
        server.record("cytelix-package", "pkg-cytelix-xycq").keySet().removeAll(Arrays.asList("package", "adList"));
    }

    boolean execute(SDKParam param) {
        DroidSdk.Game.execute(game, param);
        Game.waitUntil(() -> done.containsKey(param));
        // The wait ensures an entry exists for this exact param before it is unboxed.
        return done.get(param);
    }

    static SDKParam wechat(String way) {
        return new SDKParam().setFunction("singlePlayGame").put("singlePlayGame.way", way);
    }

    @Test
    public void wechatBindUserInfoAndShareUrl() {
        String name = "wx" + System.nanoTime();
        login(name, true);
        // The server record gets the nickname and avatar fields, and the second login lets the
        // client pick them up.
        server.find("sg-user", name).put("wxNickname", "微信昵称");
        server.find("sg-user", name).put("wxHeadimgurl", "https://sdk.cytelix.example/head.png");
        login(name, false);

        SDKParam bind = wechat("wechat.bind"), info = wechat("getWxUserInfo"), share = wechat("getWxShareUrl");
        // The && chain runs the three calls in order and stops at the first failure.
        assertTrue(execute(bind) && execute(info) && execute(share));
        assertEquals(true, bind.get("wechat.isBind"));
        assertEquals("微信昵称", info.get("wechat.nickname"));
        assertEquals("https://sdk.cytelix.example/head.png", info.get("wechat.icon"));
        assertEquals("https://sdk.cytelix.example/share/xycq", share.get("wechat.shareUrl"));
    }

    @Test
    public void advertListsPositionsAndEachNetworkPlaysItsVideo() {
        login("ad" + System.nanoTime(), true);
        SDKParam advert = new SDKParam().setFunction("advert");
        assertTrue(execute(advert));
        assertEquals(Arrays.asList("pos-tt", "pos-mt", "pos-gdt", "pos-old"), advert.get("productIds"));
        // maxNums come back as strings, in the same order as productIds, taken from each entry's
        // maxNum.
        assertEquals(Arrays.asList("3", "2", "1", "1"), advert.get("maxNums"));

        // each network's stand-in plays the ad; its events reach the ad order on the server under that network's codes
        String[][] cases = {{"pos-tt", "11", "104,107,109,106"}, {"pos-mt", "12", "205,208,206"}, {"pos-gdt", "13", "305,307,310"}};
        for (String[] c : cases) {
            SDKParam video = new SDKParam().setFunction("video").put("productId", c[0]).put("buyCount", 1);
            assertTrue(execute(video));
            // The order id comes from the serverOrderInfo map the video call leaves on its param;
            // the server keeps the ad order under that id.
            String oid = (String) ((Map<?, ?>) video.get("serverOrderInfo")).get("oid");
            Map<String, String> order = server.find("sg-ad", oid);
            assertEquals(c[1], order.get("adId"));
            assertEquals(c[0], order.get("productId"));
            // Events may arrive after execute reports, and in any order, so the test waits for the
            // count and then compares them as sets.
            Game.waitUntil(() -> order.containsKey("events") && order.get("events").split(",").length == c[2].split(",").length);
            assertEquals(new HashSet<>(Arrays.asList(c[2].split(","))), new HashSet<>(Arrays.asList(order.get("events").split(","))));
        }

        // a position whose platform has no player answers its error, and no ad order is made
        SDKParam old = new SDKParam().setFunction("video").put("productId", "pos-old").put("buyCount", 1);
        assertFalse(execute(old));
        assertFalse(old.contains("serverOrderInfo"));
        // Every store record is scanned, and none may carry the failed position's product id.
        assertFalse(server.store.values().stream().anyMatch(r -> "pos-old".equals(r.get("productId"))));

        // a video asked for without its buyCount fails, and its loading dialog goes
        assertFalse(execute(new SDKParam().setFunction("video").put("productId", "pos-tt")));
        // The failure closes the loading dialog, so the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
