/*
 * Drives the payment screen: cancelling an order, starting a payment, resuming an unpaid order,
 * and polling for its result. Every call shows loading on the attached view, runs an HttpClient
 * request on the io scheduler, and hides loading on the main thread. Only the query callbacks
 * null-check view(); the others call it directly. For those, a view must stay attached from the
 * call until the reply arrives. startPay may add an oaid to the outgoing request. queryOrderState
 * waits four seconds before querying, then turns the order state code into a paid or not-paid
 * boolean.
 */
package com.cytelix.game.plugin.channel.selfgame.component.pay;

import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrder;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import org.joor.Reflect;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

public class PayPresenter implements PayConstract.Presenter {

    /**
     * Set by attach and cleared by detach; it is the target of every loading and toast call.
     */
    private PayConstract.View mView;

    @Override
    public void attach(PayConstract.View view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public PayConstract.View view() {
        return mView;
    }

    /**
     * onAction is called, with null, only when the cancel succeeds; a server refusal or a network
     * error shows a toast and does not notify the caller.
     */
    @Override
    public void cancelPay(String token, String orderId, final Consumer<Void> onAction) {
        view().showLoading("正在取消订单");
        HttpClient.manager().cancelOrder(token, orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonCode>() {
                               @Override
                               public void accept(JsonCode jsonCode) {
                                   view().hideLoading();
                                   if (jsonCode.success()) {
                                       onAction.accept(null);
                                   } else {
                                       view().showToast(jsonCode.message());
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().hideLoading();
                                view().showToast(throwable.getMessage());
                            }
                        });
    }

    @Override
    public void startPay(ChannelRequest request, final Consumer<JsonPay> onAction) {
        view().showLoading("获取支付地址中");

        //OAID
        try {
            // Reads the static field sOaid by reflection through jOOR. If that class or field is
            // absent, the catch below swallows the failure and the payment goes ahead without an
            // oaid.
            String oaid = Reflect.on("com.cytelix.game.analysis.plugin.App").get("sOaid");
            // A null or empty oaid is not added, so the request carries the key only when a real
            // value exists.
            if (!TextUtils.isEmpty(oaid)) {
                request.put("oaid", oaid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The request is sent as it now stands, so the caller's request object carries the added
        // oaid afterwards.
        HttpClient.manager().payment(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonPay>() {
                               @Override
                               public void accept(JsonPay jsonPay) {
                                   view().hideLoading();
                                   if (jsonPay.success()) {
                                       onAction.accept(jsonPay);
                                   } else {
                                       try {
                                           // A message equal to "IDENTIFY" is treated as a signal
                                           // to open identity verification instead of a toast. The
                                           // try block catches failures here, such as equals
                                           // throwing when message() is null.
                                           if (jsonPay.message().equals("IDENTIFY")) {
                                               view().showIdentity();
                                           } else {
                                               view().showToast(jsonPay.message());
                                           }
                                       } catch (Throwable t) {
                                           t.printStackTrace();
                                       }
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().hideLoading();
                                view().showToast(throwable.getMessage());
                            }
                        });
    }

    /**
     * Resumes payment for an existing orderId. Unlike startPay, it adds no oaid and has no
     * IDENTIFY branch: any failure message becomes a toast.
     */
    @Override
    public void continuePay(final String token, final String orderId, final Consumer<JsonPay> onAction) {
        view().showLoading("获取支付地址中");
        HttpClient.manager().continuePayment(token, orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonPay>() {
                                     @Override
                                     public void accept(JsonPay jsonPay) {
                                         view().hideLoading();
                                         if (jsonPay.success()) {
                                             onAction.accept(jsonPay);
                                         } else {
                                             view().showToast(jsonPay.message());
                                         }
                                     }
                                 }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view().hideLoading();
                                view().showToast(throwable.getMessage());
                            }
                        });
    }

    @Override
    public void queryOrderState(final String token, final String orderId, final Consumer<Boolean> onAction) {
        view().showLoading("正在查询支付结果");
        // The loading indicator stays up during the 4000 ms delay, and only after the delay is the
        // query sent.
        UiThreadCompat.runDelay(new Runnable() {
            @Override
            public void run() {
                HttpClient.manager().queryPayment(token, orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonOrder>() {
                                       @Override
                                       public void accept(JsonOrder jsonOrder) {
                                           if (view() != null) view().hideLoading();
                                           // Logs only the success flag of the query, at error
                                           // level.
                                           Log.e("支付结果查询", String.valueOf(jsonOrder.success()));
                                           if (jsonOrder.success()) {
                                               // Example: state 4 gives true; state 3 gives false;
                                               // an unlisted state such as 7 falls to default and
                                               // gives false.
                                               int state = jsonOrder.getState();
                                               // states 2, 4, 5 and 6 count as paid
                                               switch (state) {
                                                   case 2:
                                                   case 4:
                                                   case 5:
                                                   case 6:
                                                       onAction.accept(true);
                                                       break;
                                                   case 0:
                                                   case 1:
                                                   case 3:
                                                   default:
                                                       onAction.accept(false);
                                                       break;
                                               }
                                           } else {
                                               // A query the server marks unsuccessful counts as
                                               // not paid, whatever the state field holds.
                                               onAction.accept(false);
                                           }
                                       }
                                   }
                                , new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        if (view() != null) view().hideLoading();
                                        // Network errors report false with no toast, unlike the
                                        // other methods of this class.
                                        onAction.accept(false);
                                    }
                                });
            }
        }, 4000);
    }

}
