/*
 * Follows one account from its first login through real-name entry, then a second login with
 * mobile binding, then the heartbeat's notice and play-time message. Both screens are reached from
 * the game activity with screen, filled by widget id and submitted by button id. Each step is
 * checked on the device side through UserConfig and on the server's sg-user record. The sg/lamp
 * record made for the notice is removed after each test.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.plugin.channel.selfgame.app.MobileActivity;
import com.cytelix.game.plugin.channel.selfgame.app.RealNameActivity;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.util.BGUIHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** After a login: real name, bind mobile, the heartbeat's notice and anti-addiction message, the floater. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGameAfterLoginTest extends SelfGameTestBase {

    /**
     * The card number the server accepts; the heartbeat step relies on its account getting the
     * minor's play-time message.
     */
    static final String MINOR_ID = "110105201501011239";

    @After
    public void restore() {
        // Removed in an @After method rather than in the test, so the notice does not outlive a
        // test that fails midway.
        server.store.remove("sg/lamp");
    }

    @Test
    public void realNameThenBindMobileThenHeartbeatNoticeAndMinorMessage() {
        // nanoTime gives a fresh account name on each run, so the server treats it as a new
        // account and asks for its real name.
        String name = "sg" + System.nanoTime();
        login(name, true);
        View floater = game.findViewById(android.R.id.content).findViewWithTag("aaee_floater_icon");
        assertEquals(View.VISIBLE, floater.getVisibility());

        // the server asks for the real name of a new account
        Activity realName = screen(game, RealNameActivity.class);
        type(realName, "edtRealName", "张三");
        // This number differs from MINOR_ID only in its last character and is refused with a toast
        // while the screen stays open.
        type(realName, "edtRealNameCard", "110105201501011238");
        click(realName, "btnBindRealName");
        awaitToast("身份证号码不正确");
        assertFalse(realName.isFinishing());
        type(realName, "edtRealNameCard", MINOR_ID);
        click(realName, "btnBindRealName");
        Game.waitUntil(realName::isFinishing);
        assertEquals(MINOR_ID, UserConfig.getIdentityCard());
        assertEquals(MINOR_ID, server.find("sg-user", name).get("idNo"));

        // with the id kept, the next login offers to bind a mobile (once a day)
        login(name, false);
        Activity mobile = screen(game, MobileActivity.class);
        type(mobile, "edtBindMobile", "13800000000");
        ((InputLayout) mobile.findViewById(BGUIHelper.ID("edtBindMobileCode"))).textView().performClick();
        Game.waitUntil(() -> server.find("sg-sms", "13800000000") != null);
        type(mobile, "edtBindMobileCode", server.find("sg-sms", "13800000000").get("code"));
        click(mobile, "btnBindMobile");
        Game.waitUntil(mobile::isFinishing);
        assertEquals("13800000000", UserConfig.getMobile());
        assertEquals("13800000000", server.find("sg-user", name).get("mobile"));

        // the heartbeat (every minute) brings the notice banner and, for a minor, the play-time message
        server.find("sg-user", name).put("loginAt", "" + (System.currentTimeMillis() - 3 * 3600_000L));
        server.record("sg", "lamp").put("title", "公告");
        server.record("sg", "lamp").put("content", "今晚十点停服维护");
        // 130 seconds of main-thread time covers at least two of the one-minute heartbeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        Game.waitUntil(() -> game.findViewById(BGUIHelper.ID("notifyContent")) != null);
        assertEquals("今晚十点停服维护", ((TextView) game.findViewById(BGUIHelper.ID("notifyContent"))).getText().toString());
        // The wait also requires the dialog to be showing and to hold alertContent, so an
        // unrelated latest dialog does not pass.
        Game.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(BGUIHelper.ID("alertContent")) != null);
        assertEquals("您已经累计登陆3小时", ((TextView) ShadowDialog.getLatestDialog().findViewById(BGUIHelper.ID("alertContent"))).getText().toString());
    }
}
