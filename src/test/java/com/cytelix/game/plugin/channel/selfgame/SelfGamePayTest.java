/*
 * Drives payment through the self-published channel once a user is logged in. payScreen hands
 * AESDK.pay an order and opens PayActivity, and payInCashier follows a pay button into
 * H5PayActivity and back. The cashier URL carries the server's order id, which the test uses to
 * look up the order, or mark it paid, in the StandInServer before closing the cashier. Closing
 * starts an order-state query. The game's listener is called only if the server holds the order as
 * paid, and it then gets the game's own order id back.
 */
package com.cytelix.game.plugin.channel.selfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytelix.CytelixTestApp;
import com.cytelix.Game;
import com.cytelix.game.plugin.channel.selfgame.app.H5PayActivity;
import com.cytelix.game.plugin.channel.selfgame.app.PayActivity;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AESDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** AESDK.pay through the self-published channel: the pay screen, the order, the H5 cashier and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CytelixTestApp.class)
public class SelfGamePayTest extends SelfGameTestBase {

    /**
     * result and calls are reset before pay so each test sees only this order's callbacks.
     */
    Activity payScreen(String orderId) {
        Map<String, String> order = new HashMap<>();
        order.put("order_id", orderId);
        order.put("product_id", "p60");
        order.put("product_name", "60元宝");
        // product_amount is in hundredths: 600 shows as 6.00 on the screen and as price 6.00 in
        // the server's order.
        order.put("product_amount", "600");
        order.put("buy_count", "1");
        result = null;
        calls = 0;
        AESDK.pay(order, listener);
        return screen(game, PayActivity.class);
    }

    /** Pays with Alipay in the H5 cashier, closes it and lets the order-state query run; returns the order id. */
    String payInCashier(Activity pay, boolean markPaid) {
        click(pay, "btnDoAlipay");
        // The cashier is started from the application context, not from the game activity, so its
        // intent is looked for there.
        Activity h5 = screen(RuntimeEnvironment.getApplication(), H5PayActivity.class);
        WebView web = h5.findViewById(BGUIHelper.ID("h5PayWebView"));
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/h5/cashier", url.getPath());
        assertEquals("https://mapi.alipay.com/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        String oid = url.getQueryParameter("oid");
        assertEquals("6.00", server.find("order", oid).get("price"));
        if (markPaid) server.markPaid(oid);
        click(h5, "btnCloseH5Pay");
        // Advancing the main looper by five seconds lets the delayed order-state query run after
        // the cashier closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Game.waitUntil(() -> server.last("sdk.cytelix.example", "/v2/own/payment/query") != null
                && oid.equals(server.last("sdk.cytelix.example", "/v2/own/payment/query").param("oid")));
        return oid;
    }

    @Test
    public void orderIsReportedPaidOnlyWhenTheCashierPaidIt() {
        login("sg" + System.nanoTime(), true);
        Activity pay = payScreen("cp-1");
        assertEquals("60元宝", ((TextView) pay.findViewById(BGUIHelper.ID("tvPaymentName"))).getText().toString());
        assertEquals("6.00元", ((TextView) pay.findViewById(BGUIHelper.ID("tvPaymentPrice"))).getText().toString());
        // the server's coupon (6 off 1) and pay ways
        Game.waitUntil(() -> pay.findViewById(BGUIHelper.ID("btnOpenDiscountPage1")).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pay.findViewById(BGUIHelper.ID("btnDoWxPay")).getVisibility());

        String unpaid = payInCashier(pay, false);
        // Twenty idle passes give any late callback its chance; calls staying at 0 shows that an
        // unpaid order reports nothing.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls);
        assertFalse(pay.isFinishing());
        assertEquals("unpaid", server.find("order", unpaid).get("status"));

        payInCashier(pay, true);
        Game.waitUntil(() -> calls > 0);
        assertEquals(1, calls);
        assertTrue(success);
        // The listener gets back the game's order id cp-1, not the server's oid.
        assertEquals("cp-1", result.get("order_id"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatPayTellsTheCashierItIsWeChat() {
        login("sg" + System.nanoTime(), true);
        click(payScreen("cp-3"), "btnDoWxPay");
        assertTrue(screen(RuntimeEnvironment.getApplication(), H5PayActivity.class).getIntent().getBooleanExtra("wechatBundle", false));
    }

    @Test
    public void closingThePayScreenReportsTheCancel() {
        login("sg" + System.nanoTime(), true);
        click(payScreen("cp-2"), "btnClosePay");
        Game.waitUntil(() -> result != null);
        assertFalse(success);
        assertEquals("用户取消", result.get("message"));
    }
}
