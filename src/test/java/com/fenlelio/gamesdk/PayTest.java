/*
 * Tests the pay flow that starts from the game's pay call: real-name entry when it was skipped at
 * login, the order request, the pay dialog and its methods, the browser page the payer opens, and
 * the status checks that follow onResume. pay() records the outcome callbacks in events. payWith()
 * picks a method and returns the order id from the opened page, so a test can mark that order paid
 * on the server.
 */
package com.fenlelio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brabevel.yysdk.BrabeVel;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.fenlelio.gamesdk.common.view.dialog.MandatoryReaNameDialog;
import com.fenlelio.gamesdk.module.pay.view.PayDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import standin.StandInServer;

/** Job 1: BrabeVel.pay — real name first, the order on the stand-in, the pay view, the payer, the status check. */
public class PayTest extends FenlelioGame {

    private void pay(String cpOrderId) {
        // Every test uses the same amount, goods and role, so the order-request assertions compare
        // against these values.
        BrabeVel.getInstance().pay(cpOrderId, "6.0", "gem60", "60钻石", "r1", "剑客", "s1", "一区", 10, "ext1", new PayStatusCallBack() {
            @Override
            public void paySuccessful() {
                events.add("paid");
            }

            @Override
            public void payFailed() {
                events.add("payFailed");
            }

            @Override
            public void closePay() {
                events.add("closePay");
            }
        });
    }

    /** Picks the pay method at this position and pays; returns the order id of the page the payer opened. */
    private String payWith(int position) {
        PayDialog dialog = shown(PayDialog.class);
        RecyclerView types = view(dialog, "rv_pay_type");
        // The method list needs a manual measure and layout before its rows exist.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        types.getChildAt(position).findViewById(id("lin_pay_details_layout")).performClick();
        click(dialog, "btn_pay");
        // peek waits without consuming the intent; getNextStartedActivity then takes it, so a
        // later payWith sees only a newly started one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payer.getAction());
        assertTrue(payer.getDataString().startsWith("https://" + HOST + "/h5/pay?"));
        // The order id comes from the opened page's URL, not from the server log.
        return payer.getData().getQueryParameter("order_id");
    }

    /** Real name asked at pay (a wrong id refused, a right one accepted), the order, the payer, unpaid, the re-check queue. */
    @Test
    public void unpaidOrderAfterRealName() {
        loginAsGuest();
        // Skipping real name at login makes the pay call ask for it.
        click(shown(MandatoryReaNameDialog.class), "tv_real_name_skip");
        int orders = count("/api/pay/create_order");
        pay("CP1001");
        MandatoryReaNameDialog realName = shown(MandatoryReaNameDialog.class);
        realName(realName, "张三", "1101011990");
        await(() -> "姓名或身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());
        // The short ID was refused with a toast, the dialog stays open and no order was created.
        assertEquals(orders, count("/api/pay/create_order"));
        realName(realName, "张三", "110101199001011234");

        PayDialog dialog = shown(PayDialog.class);
        assertFalse(realName.isShowing());
        StandInServer.Request order = lastRequest("/api/pay/create_order");
        assertEquals(List.of("CP1001", "6.0", "gem60", "60钻石", "r1", "剑客", "s1"), List.of(order.param("cp_order_id"), order.param("amount"),
                order.param("goods_id"), order.param("goods_name"), order.param("role_id"), order.param("role_name"), order.param("server_id")));
        assertEquals("¥6.0", ((TextView) view(dialog, "tv_pay_amount")).getText().toString());
        RecyclerView types = view(dialog, "rv_pay_type");
        // Two methods are listed; position 1 is expected to call the pull_up/wechat endpoint.
        assertEquals(2, types.getAdapter().getItemCount());

        String orderId = payWith(1);
        assertEquals("/api/pay/pull_up/wechat", server.requests.stream().filter(r -> r.path.startsWith("/api/pay/pull_up/"))
                .reduce((a, b) -> b).get().path);
        assertFalse(events.contains("payFailed"));
        // Returning to the game checks the order; because it is still unpaid, payFailed is
        // reported.
        BrabeVel.getInstance().onResume(activity);
        await(() -> events.contains("payFailed"));
        assertEquals(orderId, lastRequest("/api/pay/order_status").param("order_id"));
        assertFalse(events.contains("paid"));

        int checks = count("/api/pay/order_status");
        // Status checks keep running after the failure; waiting for one more request shows that a
        // queue is polling.
        await(() -> count("/api/pay/order_status") > checks);
        server.markPaid(orderId);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server reports paid, the queue shows a success toast, but payFailed was already
        // sent, so the game never gets paid.
        assertFalse(events.contains("paid"));
    }

    /** With the real name done at login: closing the pay view closes the pay; an order the stand-in reports paid succeeds. */
    @Test
    public void closedPayViewAndPaidOrder() {
        loginAsGuest();
        realName(shown(MandatoryReaNameDialog.class), "李四", "110101199001011234");
        // Waits for the real-name dialog to close, so the pay call does not ask for real name
        // again.
        await(() -> !showing(MandatoryReaNameDialog.class));

        pay("CP2001");
        PayDialog dialog = shown(PayDialog.class);
        dialog.findViewById(id("title_bar_view")).findViewById(id("iv_close")).performClick();
        await(() -> events.contains("closePay"));
        assertFalse(dialog.isShowing());

        pay("CP2002");
        String orderId = payWith(0);
        // The server's order record links the SDK order id back to the game's order id.
        assertEquals("CP2002", server.find("order", orderId).get("cp_order_id"));
        // The order is marked paid before returning to the game, so the first check on resume
        // reports paid and not payFailed.
        server.markPaid(orderId);
        BrabeVel.getInstance().onResume(activity);
        await(() -> events.contains("paid"));
        assertFalse(events.contains("payFailed"));
    }
}
