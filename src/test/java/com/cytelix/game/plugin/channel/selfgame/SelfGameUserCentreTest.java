/*
 * Opens the user centre from the floater after a fresh registration and walks its pages against
 * the StandInServer. Tests seed server records (orders, coupons, gifts, messages) after login,
 * then open a tab or refresh and wait for the list to show them, reading rows through items and
 * row. The instance initializer adds customer-service contacts to the package record, and restore
 * removes them after each test. Account actions are checked both by their toast and by the
 * server's user record. Logout is checked by the game's logout listener and by the hidden floater.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.plugin.channel.selfgame.app.DebugActivity;
import com.cytelix.game.plugin.channel.selfgame.app.PictureActivity;
import com.cytelix.game.plugin.channel.selfgame.app.UserActivity;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrderList;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AESession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/** The user centre the floater opens: account pages and logout, the lists (orders, vouchers, gifts, messages), customer service and platform coin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGameUserCentreTest extends SelfGameTestBase {

    /**
     * A fresh name per test so registration never meets an existing account.
     */
    String name = "uc" + System.nanoTime();
    String uid;
    /**
     * The package record that init reads; the contacts put into it below reach the game through
     * init.
     */
    final Map<String, String> pkg = server.record("cytelix-package", "pkg-cytelix-xycq");

    {
        // the customer-service contacts the init gives
        pkg.put("servicePP", "800012345");
        pkg.put("servicePPName", "小艾");
    }

    @After
    public void restore() {
        // Only the two keys added above are removed, leaving the rest of the record as it was.
        pkg.keySet().removeAll(java.util.Arrays.asList("servicePP", "servicePPName"));
    }

    Activity openUserCentre() {
        uid = login(name, true);
        // The floater is found by its tag in the game's content view, and clicking it starts
        // UserActivity.
        game.findViewById(android.R.id.content).findViewWithTag("aaee_floater_icon").performClick();
        return screen(game, UserActivity.class);
    }

    static List<?> items(Activity uc, String list) {
        // Idling first lets a pending adapter update land; a list with no adapter yet reads as
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = uc.findViewById(BGUIHelper.ID(list));
        return rv.getAdapter() == null ? java.util.Collections.emptyList() : ((MultiTypeAdapter) rv.getAdapter()).getItems();
    }

    /** The row's view in the shown list (laid out), found by its id. */
    static View row(Activity uc, String list, int position, String id) {
        RecyclerView rv = uc.findViewById(BGUIHelper.ID(list));
        rv.scrollToPosition(position);
        // RecyclerView creates view holders only when laid out. After the scroll the list is
        // measured and laid out at 1080 by 20000 pixels so that the row at that position exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(BGUIHelper.ID(id));
    }

    @Test
    public void accountPagesDebugAndLogout() {
        Activity uc = openUserCentre();
        assertEquals(name, ((TextView) uc.findViewById(BGUIHelper.ID("tvUserName"))).getText().toString());
        // The version label is tapped fifteen times before the debug button is used, and the test
        // depends on that count.
        for (int i = 0; i < 15; i++) click(uc, "tvSdkVersion");
        click(uc, "btnOpenDebug");
        Activity debug = screen(uc, DebugActivity.class);
        assertTrue(((TextView) debug.findViewById(BGUIHelper.ID("tvDebugInfo"))).getText().toString().contains("uid: " + uid));

        // reset password: the server checks the old one
        click(uc, "btnOpenResetPassword");
        type(uc, "edtOldPassword", "wrong1");
        type(uc, "edtNewPassword", "pw5678");
        type(uc, "edtNewPassword1", "pw5678");
        click(uc, "btnResetPassword");
        awaitToast("原密码错误");
        type(uc, "edtOldPassword", "pw1234");
        click(uc, "btnResetPassword");
        awaitToast("修改成功， 请重新登录");
        // The server now holds the new password.
        assertEquals("pw5678", server.find("sg-user", name).get("password"));

        // bind mobile, then real name: each success is a toast and leaves no dialog open
        click(uc, "btnOpenBindMobile");
        type(uc, "userMobileNumber", "13900000000");
        // Clicking the code field sends the code request; the test then reads the code the server
        // stored for the number.
        click(uc, "userMobileNumberCode");
        Game.waitUntil(() -> server.find("sg-sms", "13900000000") != null);
        type(uc, "userMobileNumberCode", server.find("sg-sms", "13900000000").get("code"));
        click(uc, "startBindMobile");
        awaitToast("绑定成功");
        assertEquals("13900000000", server.find("sg-user", name).get("mobile"));
        click(uc, "btnOpenRealName");
        type(uc, "edtRealName", "李四");
        type(uc, "edtRealNameCard", SelfGameAfterLoginTest.MINOR_ID);
        click(uc, "btnBindRealName");
        awaitToast("认证成功");
        assertEquals(SelfGameAfterLoginTest.MINOR_ID, server.find("sg-user", name).get("idNo"));
        // Waits for the loading dialog to close before the logout dialog is opened.
        Game.waitUntil(() -> uc.getFragmentManager().findFragmentByTag("user_activity_loading_dialog") == null);

        // logout reaches the game's logout listener and hides the floater
        click(uc, "btnOpenExitLogin");
        Game.click(uc, "game_activity_user_center_logout_dialog_fragment", "确定");
        // AESession holds the game's logout listener, a Game.Result, whose success becomes true
        // when logout reaches it.
        assertEquals(true, ((Game.Result) AESession.getLoginOutListener()).success.get());
        assertEquals(View.GONE, game.findViewById(android.R.id.content).findViewWithTag("aaee_floater_icon").getVisibility());
    }

    @Test
    public void ordersPageAndCancelVouchersRefreshGiftsAndMessages() throws Exception {
        Activity uc = openUserCentre();
        for (int i = 1; i <= 12; i++) {
            // Ids get a zero-padded index, T<uid>-01 to T<uid>-12, so they sort in creation order;
            // only the twelfth is unpaid.
            Map<String, String> order = server.record("order", "T" + uid + "-" + (i < 10 ? "0" : "") + i);
            order.put("uid", uid);
            order.put("fee", "6");
            order.put("status", i == 12 ? "unpaid" : "paid");
        }
        click(uc, "btnOpenPayHistory");
        // The first load shows eleven of the twelve orders, and the rest come with the next page.
        Game.waitUntil(() -> items(uc, "payHistoryRecyclerView").size() == 11);
        RecyclerView orders = uc.findViewById(BGUIHelper.ID("payHistoryRecyclerView"));
        row(uc, "payHistoryRecyclerView", 10, "orderId");
        // Scrolling to the last row and firing the idle scroll state (0) makes the list load the
        // next page, bringing the count to twelve.
        ReflectionHelpers.callInstanceMethod(orders, "dispatchOnScrollStateChanged", ReflectionHelpers.ClassParameter.from(int.class, 0));
        Game.waitUntil(() -> items(uc, "payHistoryRecyclerView").size() == 12);
        // Row 0 is the unpaid order T<uid>-12, so the list shows the newest first.
        row(uc, "payHistoryRecyclerView", 0, "cancelOrder").performClick();
        // the dialog's title and its button both read 取消订单: the button is the one that listens
        Game.waitUntil(() -> uc.getFragmentManager().findFragmentByTag("user_activity_cancel_order_dialog") != null);
        android.app.DialogFragment confirm = (android.app.DialogFragment) uc.getFragmentManager().findFragmentByTag("user_activity_cancel_order_dialog");
        for (View v : confirm.getDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "取消订单".contentEquals(((TextView) v).getText())) v.performClick();
        }
        awaitToast("订单取消成功");
        assertEquals("cancelled", server.find("order", "T" + uid + "-12").get("status"));
        // After the cancel the list reloads and row 0 reports status 3.
        Game.waitUntil(() -> ((JsonOrderList.OrderInfo) items(uc, "payHistoryRecyclerView").get(0)).getStatus() == 3);

        // vouchers: a pull brings the coupon the account got since
        click(uc, "user_center_tabitem_card");
        // The account starts with one voucher, so the coupon recorded below becomes the second.
        Game.waitUntil(() -> items(uc, "cardRecyclerView").size() == 1);
        Map<String, String> coupon = server.record("sg-coupon", uid + "/1");
        coupon.put("uid", uid);
        coupon.put("couponName", "满100减10");
        coupon.put("feeLimit", "100");
        coupon.put("discountValue", "10");
        coupon.put("endTime", "2027-12-31");
        SwipeRefreshLayout pull = uc.findViewById(BGUIHelper.ID("cardSwipeRefreshLayout"));
        // No refresh is running yet. The refresh listener is private to SwipeRefreshLayout, so it
        // is fetched by reflection and called as a pull would call it.
        assertFalse(pull.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        Game.waitUntil(() -> items(uc, "cardRecyclerView").size() == 2);
        // The condition text is built from the new coupon's feeLimit 100 and discountValue 10.
        assertEquals("使用条件：充值满100减10", ((TextView) row(uc, "cardRecyclerView", 1, "tv_condition")).getText().toString());

        // gifts: one drawn before shows its code, not the draw button; draw a code for the other and copy it
        server.record("sg-gift", "1").put("name", "新手礼包");
        server.record("sg-gift", "1").put("content", "钻石x100");
        server.record("sg-gift", "0").put("name", "回归礼包");
        // A code already stored under 0/<uid> marks gift 0 as drawn for this user.
        server.record("sg-gift-code", "0/" + uid).put("code", "HG00000001");
        click(uc, "user_center_tabitem_gift");
        Game.waitUntil(() -> items(uc, "giftRecyclerView").size() == 2);
        assertEquals(1, ((RecyclerView) uc.findViewById(BGUIHelper.ID("giftRecyclerView"))).getItemDecorationCount());
        assertFalse(((SwipeRefreshLayout) uc.findViewById(BGUIHelper.ID("giftSwipeRefreshLayout"))).isRefreshing());
        // Gift 0 shows in row 1 with its code and no draw button; gift 1 in row 0 has a draw
        // button and no copy button yet.
        assertEquals(View.GONE, row(uc, "giftRecyclerView", 1, "giftdraw").getVisibility());
        assertEquals(View.GONE, row(uc, "giftRecyclerView", 0, "giftcodecopy").getVisibility());
        row(uc, "giftRecyclerView", 0, "giftdraw").performClick();
        // Drawing stores a code under 1/<uid>, and row 0 then shows that code after the label.
        Game.waitUntil(() -> server.find("sg-gift-code", "1/" + uid) != null
                && ((TextView) row(uc, "giftRecyclerView", 0, "giftcode")).getText().toString().equals("礼包码：" + server.find("sg-gift-code", "1/" + uid).get("code")));
        row(uc, "giftRecyclerView", 0, "giftcodecopy").performClick();
        assertEquals(server.find("sg-gift-code", "1/" + uid).get("code"),
                ((ClipboardManager) uc.getSystemService(ClipboardManager.class)).getText().toString());
        // a gift withdrawn since the list came: the refused draw brings no code
        server.store.remove("sg-gift/1");
        // server.store keys are kind/id, so the sg-gift record 1 is now gone while the list still
        // shows it. The refused draw leaves the label followed by a space and no code.
        row(uc, "giftRecyclerView", 0, "giftdraw").performClick();
        Game.waitUntil(() -> ((TextView) row(uc, "giftRecyclerView", 0, "giftcode")).getText().toString().equals("礼包码： "));

        click(uc, "user_center_tabitem_message");
        // With no messages the list shows a single empty-state row.
        assertEquals("暂无消息", ((TextView) row(uc, "msgRecyclerView", 0, "mEmptyText")).getText().toString());
    }

    @Test
    public void customerServiceTextAndPictureAndPlatformCoin() throws Exception {
        Activity uc = openUserCentre();
        Map<String, String> hello = server.record("sg-msg", "00000001");
        hello.put("uid", uid);
        hello.put("from", "0");
        hello.put("type", "1");
        hello.put("content", "您好，有什么可以帮您？");
        click(uc, "user_center_tabitem_client");
        // The list holds a header row with the service contact plus the recorded message, hence
        // two.
        Game.waitUntil(() -> items(uc, "clientRecyclerView").size() == 2);
        // The contact line joins servicePPName and servicePP from the package record.
        assertEquals("客服QQ:小艾(800012345)", ((TextView) row(uc, "clientRecyclerView", 0, "openClientQQ")).getText().toString());

        type(uc, "playerInput", "充值没到账");
        click(uc, "btnSendText");
        Game.waitUntil(() -> items(uc, "clientRecyclerView").size() == 3);

        // a picture: picked from the gallery, looked at, sent
        File picture = new File(uc.getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        click(uc, "sendPicture");
        // sendPicture starts a Rctivity, which asks the gallery for a picture with ACTION_PICK;
        // the gallery result is fed back by hand.
        Activity pick = Robolectric.buildActivity(Rctivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A second Rctivity then starts the picture screen for a result, and the picture screen's
        // result code is passed back to it after its send button.
        Activity look = Robolectric.buildActivity(Rctivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
        Intent show = shadowOf(look).getNextStartedActivityForResult().intent;
        Activity pictureScreen = Robolectric.buildActivity(com.cytelix.game.app.Dctivity.class, show).setup().get();
        assertEquals(PictureActivity.class.getName(), show.getStringExtra(com.cytelix.game.app.Dctivity.DYNAMIC));
        click(pictureScreen, "btnStartSendPicture");
        shadowOf(look).receiveResult(show, shadowOf(pictureScreen).getResultCode(), null);
        Game.waitUntil(() -> items(uc, "clientRecyclerView").size() == 4);
        // The sent picture is stored as a message whose content is a URL ending in the file's
        // name.
        assertTrue(server.store.values().stream().anyMatch(m -> uid.equals(m.get("uid")) && "https://sdk.cytelix.example/client/shot.png".equals(m.get("content"))));

        // platform coin: each pay button orders with its own pay way
        click(uc, "ll_platfrom_coin");
        type(uc, "et_count", "30");
        click(uc, "btn_confirm");
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Each pair is a button id and the pay_way its generate request must carry. The wait
        // checks only the latest request, so the buttons are tried one at a time.
        for (String[] c : new String[][]{{"btnDoWxPay", "wechat"}, {"btnDoAlipay", "alipay"}}) {
            pay.getContentView().findViewById(BGUIHelper.ID(c[0])).performClick();
            Game.waitUntil(() -> server.last("sdk.cytelix.example", "/v2/platfromcoin/generate") != null
                    && c[1].equals(server.last("sdk.cytelix.example", "/v2/platfromcoin/generate").param("pay_way")));
        }
    }
}
