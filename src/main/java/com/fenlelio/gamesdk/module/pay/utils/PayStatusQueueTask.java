/*
 * Re-checks an unpaid order on the main thread. Each attempt waits a delay, queries the order
 * through PayModule.loadCheckingOrder and, unless the order reports paid, schedules the next
 * attempt. Attempts stop on success or once the delay table is used up.
 */
package com.fenlelio.gamesdk.module.pay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenlelio.gamesdk.common.bean.OrderStatusResult;
import com.fenlelio.gamesdk.common.bean.PayOrderBean;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.module.pay.PayModule;

/**
 * 补单队列：未支付成功的订单隔一段时间再查，查到已支付或次数用完为止
 */
public class PayStatusQueueTask {
    /**
     * Milliseconds to wait before each attempt, and the table's length is the attempt limit. Each
     * wait starts when the previous reply arrives, so a never-paid order is queried after about 5
     * s, then 15 s later, then 30 s later: three queries in all.
     */
    private static final long[] DELAYS = {5000, 15000, 30000};
    private static final PayStatusQueueTask INSTANCE = new PayStatusQueueTask();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static PayStatusQueueTask getInstance() {
        return INSTANCE;
    }

    /**
     * Each call starts its own independent chain, so calling twice for the same order queries it
     * twice at every step.
     */
    public void setQueueTask(Activity activity, PayOrderBean payOrderBean) {
        if (payOrderBean == null) {
            return;
        }
        check(activity, payOrderBean, 0);
    }

    private void check(final Activity activity, final PayOrderBean payOrderBean, final int times) {
        // times counts finished attempts, so once it reaches 3 with three delays, the chain ends
        // with only a log line.
        if (times >= DELAYS.length) {
            LogUtil.e("补单结束 订单未支付 %s", payOrderBean.getOrderId());
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayModule.getInstance().loadCheckingOrder(SharePreferencesCache.getToken(), payOrderBean, new CallBackListener<OrderStatusResult>() {
                    @Override
                    public void onSuccess(OrderStatusResult result) {
                        if (result.getPayStatus() == 1) {
                            LogUtil.d("补单成功 %s", payOrderBean.getOrderId());
                            ToastUtil.show(activity.getApplicationContext(), "支付成功");
                        } else {
                            // An unpaid status and a failed request both count as a used attempt.
                            check(activity, payOrderBean, times + 1);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        check(activity, payOrderBean, times + 1);
                    }
                });
            }
        }, DELAYS[times]);
    }
}
