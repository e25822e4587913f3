/*
 * Drives in-app payment: createOrder posts the order and hands the result to the registered
 * PayModuleListener, and showPayView lists the order's pay types in a PayDialog. The chosen type
 * triggers pullUpPay, which asks the server for a launch target and opens it with an ACTION_VIEW
 * intent. loadCheckingOrder queries an order's status and is also what PayStatusQueueTask uses for
 * repeated checks. The listener is one shared field, so setting a new one replaces the old one for
 * every later callback, including callbacks of requests already in flight.
 */
package com.fenlelio.gamesdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlelio.gamesdk.common.base.BaseModule;
import com.fenlelio.gamesdk.common.bean.CreateOrderResult;
import com.fenlelio.gamesdk.common.bean.OrderStatusResult;
import com.fenlelio.gamesdk.common.bean.PayOrderBean;
import com.fenlelio.gamesdk.common.bean.PayTypeDTO;
import com.fenlelio.gamesdk.common.bean.PullUpResult;
import com.fenlelio.gamesdk.common.cache.MemoryCache;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.HttpRequest;
import com.fenlelio.gamesdk.common.net.request.Urls;
import com.fenlelio.gamesdk.common.utils.DialogManagePool;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.common.utils.ToastUtil;
import com.fenlelio.gamesdk.module.pay.listener.PayModuleListener;
import com.fenlelio.gamesdk.module.pay.view.PayDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 支付Module：下单、选择支付方式拉起支付、查询订单
 */
public class PayModule extends BaseModule {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PayModule INSTANCE;
    private PayModuleListener mPayModuleListener;
    private PayDialog mPayDialog;

    private PayModule() {
    }

    public static PayModule getInstance() {
        if (INSTANCE == null) {
            synchronized (PayModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayModule();
                }
            }
        }
        return INSTANCE;
    }

    public void setPayModuleListener(PayModuleListener payModuleListener) {
        mPayModuleListener = payModuleListener;
    }

    /**
     * 下单
     */
    public void createOrder(String token, PayOrderBean payOrderBean) {
        // The token is added after the bean is converted, so Map.put replaces any token entry the
        // bean produced.
        Map<String, String> params = HttpRequest.beanToParams(payOrderBean);
        params.put("token", token);
        HttpRequest.post(Urls.CREATE_ORDER, params, CreateOrderResult.class, new CallBackListener<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult result) {
                if (mPayModuleListener != null) {
                    mPayModuleListener.onCreateOrderSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown as a toast even when no listener is set, so the user
                // always sees a failed order.
                ToastUtil.show(MemoryCache.getInstance().getApplicationContext(), msg);
                if (mPayModuleListener != null) {
                    mPayModuleListener.onCreateOrderFailed(code, msg);
                }
            }
        });
    }

    /**
     * 支付方式选择弹窗
     */
    public void showPayView(final Activity activity, final CreateOrderResult createOrderResult) {
        // The activity is kept in the inherited field, and each call builds a new dialog, which
        // becomes the one dismissDialog closes.
        mActivity = activity;
        mPayDialog = new PayDialog(activity);
        mPayDialog.show(createOrderResult, new PayDialog.OnPayListener() {
            @Override
            public void onPay(PayTypeDTO payType) {
                // The callback captures createOrderResult, so the order id reaches pullUpPay
                // without being stored in a field.
                pullUpPay(activity, createOrderResult.getOrderId(), payType);
            }

            @Override
            public void onClose() {
                if (mPayModuleListener != null) {
                    mPayModuleListener.onPayClose();
                }
            }
        });
        DialogManagePool.getInstance().add(mPayDialog);
    }

    /**
     * 选择支付方式后拉起支付：跳转 deeplink（支付应用）或 url（H5），回到游戏时查询订单
     */
    private void pullUpPay(final Activity activity, String orderId, PayTypeDTO payTypeDTO) {
        // The loading dialog is dismissed in both callbacks, so it stays up for exactly the length
        // of the request.
        DialogManagePool.getInstance().showLoadingDialog(activity);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", SharePreferencesCache.getToken());
        params.put("order_id", orderId);
        // The request URL is the pay type's action, so each payment method posts to the endpoint
        // supplied with the order data rather than to a fixed Urls entry.
        HttpRequest.post(payTypeDTO.getAction(), params, PullUpResult.class, new CallBackListener<PullUpResult>() {
            @Override
            public void onSuccess(PullUpResult result) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                // A non-empty deeplink wins; otherwise the url is opened. For example, an empty
                // deeplink with a url set opens that page in whatever app handles it.
                String target = TextUtils.isEmpty(result.getDeeplink()) ? result.getUrl() : result.getDeeplink();
                try {
                    // startActivity throws when nothing can handle the target, and the catch turns
                    // that into a toast. The pay-status flag is set only when the launch returns
                    // normally.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    MemoryCache.getInstance().setPayStatus(true);
                } catch (Exception e) {
                    LogUtil.e("拉起支付失败 " + e);
                    ToastUtil.show(activity.getApplicationContext(), "未安装支付应用");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                ToastUtil.show(activity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * 查询订单状态，callBackListener 为空时结果交给 PayModuleListener
     */
    public void loadCheckingOrder(String token, PayOrderBean payOrderBean, final CallBackListener<OrderStatusResult> callBackListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        // A null bean still sends the request, with an empty order_id.
        params.put("order_id", payOrderBean == null ? "" : payOrderBean.getOrderId());
        HttpRequest.post(Urls.ORDER_STATUS, params, OrderStatusResult.class, new CallBackListener<OrderStatusResult>() {
            @Override
            public void onSuccess(OrderStatusResult result) {
                // A supplied callback receives the result on its own, and the module listener is
                // used only when the callback is null.
                if (callBackListener != null) {
                    callBackListener.onSuccess(result);
                } else if (mPayModuleListener != null) {
                    mPayModuleListener.onCheckOrderStatusSuccess(result);
                }
            }

            @Override
            public void onFailure(int errCode, int httpCode, String msg) {
                if (callBackListener != null) {
                    callBackListener.onFailure(errCode, httpCode, msg);
                } else if (mPayModuleListener != null) {
                    mPayModuleListener.onCheckOrderStatusFailed();
                }
            }
        });
    }

    @Override
    public void dismissDialog() {
        // Setting the field to null after dismiss makes repeated calls do nothing until
        // showPayView creates the next dialog.
        if (mPayDialog != null) {
            mPayDialog.dismiss();
            mPayDialog = null;
        }
    }
}
