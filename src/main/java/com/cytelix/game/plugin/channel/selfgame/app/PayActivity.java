/*
 * Drives a three-page payment screen (product info with pay buttons, a coupon picker, and a
 * pending-order page with a 15-minute countdown), all of them children of one container that
 * show() toggles. On creation it reads the purchase from the intent, loads active coupons into a
 * RecyclerView and asks the server whether the btnDoWxPay button should stay visible. A coupon
 * picked in a row flows through the binder into activity fields, then into discid when confirmed,
 * and a nonzero discid adds a coupon id to the pay request. A pay button sends the request through
 * the presenter and opens the returned URL in H5PayActivity, leaving a static sAction that
 * re-queries the order state. A successful query reports success and closes, while finish() always
 * reports a cancel.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cytelix.game.Constants;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.compat.ResourceCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.component.pay.PayConstract;
import com.cytelix.game.plugin.channel.selfgame.component.pay.PayPresenter;
import com.cytelix.game.plugin.channel.selfgame.dialog.Alert;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonDiscount;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPayWay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.plugin.channel.selfgame.viewholder.PaydiscountHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.util.BGUIHelper;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The presenter from createPresenter runs startPay, continuePay, cancelPay and queryOrderState,
 * and this class supplies the PayConstract.View callbacks for loading, toasts and identity.
 */
public class PayActivity extends PresenterActivity<PayConstract.Presenter> implements PayConstract.View {

    /**
     * Intent extra keys. TOKEN carries the login token that every request here sends, and PAYMENT
     * carries the SDKParam describing the purchase.
     */
    public static final String UID = "uidBundle";
    public static final String TOKEN = "tokenBundle";
    public static final String PAYMENT = "paymentBundle";

    /**
     * Static hook set by openH5Pay. Running it makes the PayActivity that last opened a pay page
     * query its order state, and because it is static a later openH5Pay replaces the earlier hook.
     */
    public static Action sAction;


    ViewGroup mContainer;
    ViewGroup mBtnDoWxPay;
    TextView mPaymentName;
    TextView mPaymentPrice;
    TextView mPaymentName2;
    TextView mPaymentPrice2;
    TextView mPaymentDiscount;
    TextView mPaymentName1;
    TextView mPaymentPrice1;
    TextView mPaymentName3;
    TextView mPaymentPrice3;
    TextView mPaymentDiscount1;
    Button mContinuePay;
    TextView mTvContinueTimer;
    TextView btnOpenDiscountPage1;
    RecyclerView payDiscountRecyclerView;

    /**
     * Child indexes in mContainer. show() and onBackPressed assume the layout holds the info,
     * coupon and pending-order pages in exactly this order.
     */
    final int PAGE_PAY_INFO = 0;
    final int PAGE_PAY_DISCOUNT = 1;
    final int PAGE_PAY_RESULT = 2;

    /**
     * Set by whichever pay button was pressed last and passed on to H5PayActivity as wechatBundle.
     */
    boolean mIsWechatPay = false;
    private AlertLoading mDialog;
    /**
     * Stays null until openH5Pay stores the id from a pay response. cancelOrder closes without
     * asking while it is empty, and continue-pay, cancel and the state query all send it.
     */
    private String mOrderId;
    private String mDiscountCard;
    private CountDownTimer mTimer;

    private PayParam mPayment;
    PayParam payParam;
    SDKParam sdkParam;
    private MultiTypeAdapter discountAdapter = new MultiTypeAdapter();

    /**
     * List shown by discountAdapter; onCreate appends each coupon whose isCouponActived is 1.
     */
    private DiscountItems discountItems = new DiscountItems();

    /**
     * Copied from the checked coupon row during binding. discountid is the highlighted coupon, and
     * discid only takes that id when selector_discount_button confirms it; 0 in discid means no
     * coupon is sent. A nonzero couponfee replaces the shown price on confirm.
     */
    private int discountValue = 0;
    private int discountid = 0;
    private int discid = 0;
    private int couponfee = 0;

    @Override
    protected Context getPluginContext() {
        return super.getPluginContext();
    }

    @Override
    protected PayConstract.Presenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The PAYMENT extra holds the SDKParam, and payParam is a new PayParam filled from it with
        // putAll.
        this.sdkParam = (SDKParam) getIntent().getSerializableExtra(PAYMENT);
        this.payParam = (PayParam) (new PayParam().putAll(sdkParam));

        String token = getIntent().getStringExtra(TOKEN);
        // The coupon query starts before the layout is set, but observeOn delivers its results on
        // the main thread, where they touch the views bound by viewInit. A failed query is
        // ignored, so the coupon button keeps the visibility the layout gives it.
        HttpClient.manager().getPayDiscount(token,payParam.getProductAmount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonDiscount>() {
                    @Override
                    public void accept(JsonDiscount response) {
                        for (JsonDiscount.Message message:response.getCouponData()){
                            // Each active coupon makes the coupon-page button visible, sets up the
                            // adapter and appends the coupon. With no active coupon, no adapter is
                            // set at all.
                            if(message.getIsCouponActived()==1) {
                                btnOpenDiscountPage1.setVisibility(View.VISIBLE);
                                payDiscountRecyclerView.setLayoutManager(new LinearLayoutManager(getPluginContext()));

                                discountAdapter.register(JsonDiscount.Message.class, new DiscountBinder());
                                payDiscountRecyclerView.setAdapter(discountAdapter);
                                discountAdapter.setItems(discountItems);

                                discountItems.add(message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                    }
                });

        setContentView(BGUIHelper.layoutID("aaee_pay"));
        viewInit();
        // All four name/price label pairs get the product name and the amount with 元 appended,
        // text that the coupon confirm and resetDiscountInfo later rewrite.
        if (sdkParam != null) {
            if (payParam != null) {
                mPayment = payParam;
                mPaymentName.setText(mPayment.getProductName());
                mPaymentPrice.setText(mPayment.getProductAmount() + "元");

                mPaymentName1.setText(mPayment.getProductName());
                mPaymentPrice1.setText(mPayment.getProductAmount() + "元");

                mPaymentName2.setText(mPayment.getProductName());
                mPaymentPrice2.setText(mPayment.getProductAmount() + "元");

                mPaymentName3.setText(mPayment.getProductName());
                mPaymentPrice3.setText(mPayment.getProductAmount() + "元");

            }
        }
        // A non-cancellable loading alert covers the pay-way query, and both the success and the
        // error consumer dismiss it. If showWxChatPay() is false, btnDoWxPay is set to GONE; on
        // error it stays visible. Exceptions thrown while building the alert or the request are
        // logged and onCreate goes on.
        try {
            final Alert alert = new AlertLoad(getActivity())
                    .setTitle("正在生成订单信息")
                    .setBackPressable(false)
                    .setBackPressedOnTouchOutside(false)
                    .showAlert();
            HttpClient.manager().getPayWay(token, mPayment.getProductAmount())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonPayWay>() {
                        @Override
                        public void accept(JsonPayWay response) {
                            alert.dismissAlert();
                            if (!response.showWxChatPay()) {
                                mBtnDoWxPay.setVisibility(View.GONE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            alert.dismissAlert();
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the view fields by resource name through BGUIHelper.ID and wires every click handler,
     * so it must run after setContentView.
     */
    private void viewInit() {
        mContainer = findViewById(BGUIHelper.ID("layoutPayContainer"));
        mBtnDoWxPay = findViewById(BGUIHelper.ID("btnDoWxPay"));
        mPaymentName = findViewById(BGUIHelper.ID("tvPaymentName"));
        mPaymentPrice = findViewById(BGUIHelper.ID("tvPaymentPrice"));
        mPaymentName2 = findViewById(BGUIHelper.ID("tvPaymentName2"));
        mPaymentPrice2 = findViewById(BGUIHelper.ID("tvPaymentPrice2"));
        mPaymentDiscount = findViewById(BGUIHelper.ID("tvPaymentDiscount"));
        mContinuePay = findViewById(BGUIHelper.ID("btnDoContinuePay"));

        mPaymentName1 = findViewById(BGUIHelper.ID("tvPaymentName1"));
        mPaymentPrice1 = findViewById(BGUIHelper.ID("tvPaymentPrice1"));
        mPaymentName3 = findViewById(BGUIHelper.ID("tvPaymentName3"));
        mPaymentPrice3 = findViewById(BGUIHelper.ID("tvPaymentPrice3"));
        mPaymentDiscount1 = findViewById(BGUIHelper.ID("tvPaymentDiscount1"));
        mTvContinueTimer = findViewById(BGUIHelper.ID("tvContinueTimer"));
        btnOpenDiscountPage1 = findViewById(BGUIHelper.ID("btnOpenDiscountPage1"));
        payDiscountRecyclerView = findViewById(BGUIHelper.ID("payDiscountRecyclerView"));

        findViewById(BGUIHelper.ID("btnOpenDiscountPage"))
                .setOnClickListener(v -> PayActivity.this.show(PAGE_PAY_DISCOUNT));

        findViewById(BGUIHelper.ID("btnClosePay"))
                .setOnClickListener(v -> PayActivity.this.finish());
        // Confirms the highlighted coupon: discid takes the id that the checked row stored in
        // discountid during its last bind. With couponfee nonzero, e.g. 45, every price label
        // becomes "45元"; with zero the labels keep their text. Either way the info page is shown
        // again.
        findViewById(BGUIHelper.ID("selector_discount_button"))
                .setOnClickListener(v -> {
                    discid = discountid;
                    if(couponfee!=0) {
                        mPaymentName.setText(mPayment.getProductName());
                        mPaymentPrice.setText(new BigDecimal(couponfee) + "元");

                        mPaymentName1.setText(mPayment.getProductName());
                        mPaymentPrice1.setText(new BigDecimal(couponfee)+ "元");

                        mPaymentName2.setText(mPayment.getProductName());
                        mPaymentPrice2.setText(new BigDecimal(couponfee) + "元");

                        mPaymentName3.setText(mPayment.getProductName());
                        mPaymentPrice3.setText(new BigDecimal(couponfee)+ "元");
                    }

                    PayActivity.this.show(PAGE_PAY_INFO);
                });
        findViewById(BGUIHelper.ID("btnDoContinuePay"))
                .setOnClickListener(v -> {
                    // Acts only while the button is enabled. It continues the order stored in
                    // mOrderId and, on success, shows the pending page, where show() reuses any
                    // timer already running.
                    if (mContinuePay.isEnabled()) {
                        getPresenter().continuePay(getIntent().getStringExtra(TOKEN), getOrderId(), new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay pay) {
                                PayActivity.this.show(PAGE_PAY_RESULT);
                            }
                        });
                    }
                });
        findViewById(BGUIHelper.ID("btnDoAlipay"))
                .setOnClickListener(v -> {
                    // payWay is written into mPayment so that toMap() below carries it. The
                    // request sends the whole payment map, the product amount as price, the buy
                    // count as a string quantity and the token header, and adds coupon only when
                    // discid is nonzero. The response's order id and pay URL then open the H5 page
                    // with this branch's referer.
                    mPayment.put("payWay", "alipay");
                    mIsWechatPay = false;
                    if (discid != 0) {
                        ChannelRequest request = (ChannelRequest) ChannelRequest.create()
                                .put(mPayment.toMap())
                                .put("price", mPayment.getProductAmount())
                                .put("quantity", "" + mPayment.getBuyCount())
                                .put("coupon", "" + discid)
                                .putHeader("token", getIntent().getStringExtra(TOKEN));
                        getPresenter().startPay(request, new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay pay) {
                                PayActivity.this.openH5Pay(pay.getOrderId(), pay.getPayUrl(), "https://mapi.alipay.com/");
                            }
                        });
                    } else {
                        ChannelRequest request = (ChannelRequest) ChannelRequest.create()
                                .put(mPayment.toMap())
                                .put("price", mPayment.getProductAmount())
                                .put("quantity", "" + mPayment.getBuyCount())
                                .putHeader("token", getIntent().getStringExtra(TOKEN));
                        getPresenter().startPay(request, new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay pay) {
                                PayActivity.this.openH5Pay(pay.getOrderId(), pay.getPayUrl(), "https://mapi.alipay.com/");
                            }
                        });
                    }
                });
        findViewById(BGUIHelper.ID("btnDoWxPay"))
                .setOnClickListener(v -> {
                    // Builds the same request as the alipay handler, except that payWay is wechat
                    // and mIsWechatPay is true, which openH5Pay forwards to H5PayActivity; the
                    // referer passed also differs.
                    mPayment.put("payWay", "wechat");
                    mIsWechatPay = true;
                if (discid != 0) {
                    ChannelRequest request = (ChannelRequest) ChannelRequest.create()
                            .put(mPayment.toMap())
                            .put("price", mPayment.getProductAmount())
                            .put("quantity", "" + mPayment.getBuyCount())
                            .put("coupon", "" + discid)
                            .putHeader("token", getIntent().getStringExtra(TOKEN));
                    getPresenter().startPay(request, new Consumer<JsonPay>() {
                        @Override
                        public void accept(JsonPay pay) {
                            PayActivity.this.openH5Pay(pay.getOrderId(), pay.getPayUrl(), "https://wx.tenpay.com/");
                        }
                    });
                } else {
                    ChannelRequest request = (ChannelRequest) ChannelRequest.create()
                            .put(mPayment.toMap())
                            .put("price", mPayment.getProductAmount())
                            .put("quantity", "" + mPayment.getBuyCount())
                            .putHeader("token", getIntent().getStringExtra(TOKEN));
                    getPresenter().startPay(request, new Consumer<JsonPay>() {
                        @Override
                        public void accept(JsonPay pay) {

                            PayActivity.this.openH5Pay(pay.getOrderId(), pay.getPayUrl(), "https://wx.tenpay.com/");

                        }
                    });
                }
            });
        // Leaving the coupon page, by this button or by the back key, runs resetDiscountInfo
        // before the info page is shown.
        findViewById(BGUIHelper.ID("btnBackToPayInfo"))
                .setOnClickListener(v -> {
                    PayActivity.this.resetDiscountInfo();
                    PayActivity.this.show(PAGE_PAY_INFO);
                });
        findViewById(BGUIHelper.ID("btnCancelPay"))
                .setOnClickListener(v -> PayActivity.this.cancelOrder());
        findViewById(BGUIHelper.ID("btnCancelPay1"))
                .setOnClickListener(v -> PayActivity.this.cancelOrder());
        findViewById(BGUIHelper.ID("btnOpenDiscountPage1"))
                .setOnClickListener(v -> PayActivity.this.show(PAGE_PAY_DISCOUNT));

    }

    /**
     * Takes the index of the first visible child of mContainer as the current page. On the info
     * page back closes; on the coupon page it restores the labels and returns to info; on the
     * pending page it calls cancelOrder, which may ask first. If no child is visible, type stays
     * -1 and back does nothing.
     */
    @Override
    public void onBackPressed() {
        int type = -1;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                type = i;
                break;
            }
        }
        switch (type) {
            case PAGE_PAY_INFO:
                finish();
                break;
            case PAGE_PAY_DISCOUNT:
                resetDiscountInfo();
                show(PAGE_PAY_INFO);
                break;
            case PAGE_PAY_RESULT:
                cancelOrder();
                break;
        }
    }

    /**
     * Every close through this method, including timer expiry and order cancel, stops the timer
     * and then reports 用户取消 to DelegateGame.sOnPayFailed, swallowing any exception from that
     * callback. onPaySuccess calls super.finish() directly, so it bypasses this report.
     */
    @Override
    public void finish() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.finish();
        try {
            DelegateGame.sOnPayFailed.accept("用户取消");
        } catch (Throwable e) {
        }
    }

    /**
     * Creates the AlertLoading once and reuses it, updating its title on every call, and shows it
     * under the tag login_activity_loading_dialog. A failure to show is logged, not rethrown.
     */
    @Override
    public void showLoading(String message) {
        try {
            if (mDialog == null) {
                mDialog = (AlertLoading) new AlertLoading()
                        .setTitle(message)
                        .setAlpha(0.5F)
                        .setCanceledOnTouchOutside(false)
                        .setBackPressable(false);
            }
            mDialog.setTitle(message);
            mDialog.show(that, "login_activity_loading_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Cancels the countdown. When no timer was ever created, the exception from calling cancel on
     * null is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            mTimer.cancel();
        }catch (Throwable e){

        }
    }

    @Override
    public void hideLoading() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty message falls back to 未知的错误, so the toast is never blank.
     */
    @Override
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "未知的错误";
        }
        ToastCompat.longShow(message);
    }

    /**
     * Sets showIdentify to 1 in the data → user map of the cached JsonUser container, then asks
     * the default SDK to show the identity page. It expects both maps to be present.
     */
    @Override
    public void showIdentity() {
        Map<String, Object> data = (Map<String, Object>) JacksonManager.manager().get(JsonUser.class).getContainer().get("data");
        Map<String, Object> user = (Map<String, Object>) data.get("user");
        user.put("showIdentify", 1);
        DelegateGame.defaultSdk().showIdentity(that);
    }

    /**
     * Only the child at showIndex is made visible, and an index outside the children hides them
     * all. The first entry to the pending page starts a countdown of 1000 × 60 × 15 = 900000 ms,
     * i.e. 15 minutes, ticking each second; later entries reuse that timer.
     */
    final void show(int showIndex) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == showIndex ? View.VISIBLE : View.GONE);
        }
        if (showIndex == PAGE_PAY_RESULT) {
            if (mTimer == null) {
                mTimer = new CountDownTimer(1000 * 60 * 15, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            // With 125000 ms left, minute is 2 and second is 5, shown as "2:5"
                            // without zero padding.
                            long minute = millisUntilFinished / 60000;
                            long second = (millisUntilFinished % 60000) / 1000;
                            mTvContinueTimer.setText(minute + ":" + second);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        try {
                            mContinuePay.setClickable(false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {
                            PayActivity.this.finish();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                };
                mTimer.start();
            }
        }

    }

    /**
     * Rewrites every name label and makes each price label end in exactly one 元 by appending one
     * and collapsing a doubled suffix: "45元" → "45元元" → "45元", and "45" → "45元". The price shown
     * is kept as it is, not recomputed from mPayment.
     */
    private void resetDiscountInfo() {
        mPaymentName.setText(mPayment.getProductName());
        mPaymentPrice.setText((mPaymentPrice.getText() + "元").replace("元元", "元"));

        mPaymentName1.setText(mPayment.getProductName());
        mPaymentPrice1.setText((mPaymentPrice1.getText() + "元").replace("元元", "元"));

        mPaymentName2.setText(mPayment.getProductName());
        mPaymentPrice2.setText((mPaymentPrice2.getText() + "元").replace("元元", "元"));

        mPaymentName3.setText(mPayment.getProductName());
        mPaymentPrice3.setText((mPaymentPrice3.getText() + "元").replace("元元", "元"));
    }

    private void cancelOrder() {
        // With no order yet the page closes without asking. Otherwise a confirmation dialog is
        // shown, and only its positive button asks the presenter to cancel the order before
        // finishing.
        if (TextUtils.isEmpty(getOrderId())) {
            finish();
        } else {
            new AlertApple()
                    .setTitle("取消订单")
                    .setContent("确定要取消订单吗?")
                    .setPositiveButton("取消订单", new com.cytelix.game.app.Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View view, com.cytelix.game.app.Alert alert) {
                            getPresenter().cancelPay(getIntent().getStringExtra(TOKEN), getOrderId(), new Consumer<Void>() {
                                @Override
                                public void accept(Void aVoid) {
                                    PayActivity.this.finish();
                                }
                            });
                        }
                    })
                    .setNegativeButton("继续支付", new com.cytelix.game.app.Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View view, com.cytelix.game.app.Alert alert) {

                        }
                    })
                    .setAlpha(0.5F)
                    .setCanceledOnTouchOutside(true)
                    .setBackPressable(true)
                    .show(that, "pay_activity_cancel_order_dialog");
        }
    }

    private String getOrderId() {
        return mOrderId;
    }

    /**
     * Remembers the order id for continue, cancel and the state query, then starts H5PayActivity
     * with the pay URL, the wechat flag and the referer. sAction is set before the start so it is
     * ready whenever the pay page runs it. Starting from the application context needs
     * FLAG_ACTIVITY_NEW_TASK, and if the start fails the exception message is shown as a toast.
     */
    final void openH5Pay(final String orderId, final String url, String referer) {
        mOrderId = orderId;
        Intent intent = Dctivity.dynamicIntent(that, H5PayActivity.class);
        intent.putExtra("urlBundle", url);
        intent.putExtra("wechatBundle", mIsWechatPay);
        intent.putExtra("refererBundle", referer);
        try {
            sAction = new Action() {
                @Override
                public void run() {
                    try {
                        PayActivity.this.queryOrderState();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Constants.getApplication().startActivity(intent);
        } catch (Throwable e) {
            try {
                Toast.makeText(Constants.getApplication(), e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Asks the presenter, through UiThreadCompat.runNow, whether mOrderId is paid. Only a true
     * result sets RESULT_OK and completes the payment; any other result leaves the screen as it
     * is.
     */
    private void queryOrderState() {
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                getPresenter().queryOrderState(getIntent().getStringExtra(TOKEN), mOrderId, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        if (success) {
                            setResult(RESULT_OK);
                            onPaySuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the countdown and closes through super.finish(), skipping this class's finish() so
     * that no cancel is reported, then fires DelegateGame.sOnPaySucc with null.
     */
    private void onPaySuccess() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.finish();
        try {
            DelegateGame.sOnPaySucc.accept(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the data/host entry of a pay response through JsonPay.get. If that throws, it logs the
     * error and returns an empty string.
     */
    final String getReferer(JsonPay payResponse) {
        try {
            return payResponse.get("", "data", "host");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Named Items list type, held by discountItems and given to discountAdapter.
     */
    public class DiscountItems extends Items {
    }

    //设置item间的分隔
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels applied by getItemOffsets.
         */
        private int space;

        public SpacesItemDecoration(int space) {

            this.space = space;
        }

        /**
         * Each row gets space on the left, right and bottom, and only position 0 also gets it on
         * top. With space 8, the gap between two rows is 8 rather than 16.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // 设置顶部边距
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }

        }
    }

    /**
     * Binds one coupon row. mposition holds the adapter position of the last clicked row, -1 until
     * a click, and onBindViewHolder uses it to keep a single row checked.
     */
    public  class  DiscountBinder extends ItemViewBinder<JsonDiscount.Message, PaydiscountHolder> {
        private int mposition = -1;

        @Override
        protected PaydiscountHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {


            final PaydiscountHolder paydiscountHolder = new PaydiscountHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_paydiscountitem"), parent, false));

            // A click records this row's position, toggles its check and rebinds the whole list.
            // The old row is then unchecked, and the clicked row's values flow into the activity
            // fields during its bind.
            paydiscountHolder.tv_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mposition = paydiscountHolder.getAdapterPosition();
                    paydiscountHolder.tv_money.toggle();
                    discountAdapter.notifyDataSetChanged();
                }
            });
            return paydiscountHolder;
        }

        @Override
        protected void onBindViewHolder(PaydiscountHolder holder, JsonDiscount.Message couponItem) {
            holder.tv_title.setText(couponItem.getCouponName());

            // An empty end time is shown as permanent; any other value is printed as received.
            if ("".equals(couponItem.getEndTime())) {
                holder.tv_time.setText("有效期至: 永久有效");
            } else {
                holder.tv_time.setText("有效期至 " + couponItem.getEndTime().toString());
            }
            // Type 1 is an amount-off coupon shown with its fee limit and discount value. Types 2
            // and 4 show offValue divided by ten as the rate, e.g. 85 → 8.5 in the condition text,
            // and type 4 also shows 8.5 on the money label. For any other type both texts are left
            // unchanged.
            if(couponItem.getCouponType()==1){
                holder.tv_condition.setText("使用条件：满"+ String.valueOf(couponItem.getFeeLimit())+"减"+String.valueOf(couponItem.getDiscountValue()));
                holder.tv_money.setText("¥"+String.valueOf(couponItem.getDiscountValue()));
            }else if(couponItem.getCouponType()==2){
                holder.tv_condition.setText("充值享受" + new BigDecimal(couponItem.getOffValue()).divide(new BigDecimal(10)).toString() + "折优惠");
                holder.tv_money.setText(String.valueOf(couponItem.getOffValue()/10) + "折券");
            }else if(couponItem.getCouponType()==4){
                holder.tv_condition.setText("充值享受" + new BigDecimal(couponItem.getOffValue()).divide(new BigDecimal(10)).toString() + "折优惠");
                holder.tv_money.setText(new BigDecimal(couponItem.getOffValue()).divide(new BigDecimal(10)).toString() + "折券");
            }
            // The holder keeps the coupon's discount value, id and coupon fee so that the checked
            // row can copy them.
            holder.discountValue = couponItem.getDiscountValue();
            holder.id = couponItem.getId();
            holder.couponfee = couponItem.getCouponFee();

            // Only the checked row writes discountValue, discountid and couponfee, which
            // selector_discount_button reads later.
            if (holder.getAdapterPosition() == mposition) {
                holder.tv_money.setChecked(true);
                discountValue = holder.discountValue;
                discountid = holder.id;
                couponfee = holder.couponfee;

            } else {
                holder.tv_money.setChecked(false);
            }
        }

    }
}
