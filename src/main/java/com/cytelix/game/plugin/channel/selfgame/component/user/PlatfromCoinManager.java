/*
 * Lets the user buy platform coins from a given view. init runs once; it wires the confirm button,
 * which parses the entered count and opens a centred popup on the main thread. The popup shows the
 * price and offers two pay ways, and closing it only dismisses it. Choosing a pay way builds an
 * order whose coin count and fee both equal the count, and sends it with the session user's token
 * through HttpClient. The reply is handled on the main thread, and nothing from it is passed back
 * to the UI.
 */
package com.cytelix.game.plugin.channel.selfgame.component.user;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.widget.BPopWindow;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.union.common.AELog;
import com.cytelix.union.common.AESession;

import java.util.HashMap;
import java.util.Map;

public class PlatfromCoinManager {

    private static final String ORDER_URL = Constants.Host() + "v2/platfromcoin/generate";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static PlatfromCoinManager instance = new PlatfromCoinManager();

    private PlatfromCoinManager() {
    }

    public static PlatfromCoinManager getInstance() {
        return instance;
    }

    /**
     * The first view passed to init; it also serves as the anchor that the pay popup is centred
     * over.
     */
    View mPlatfromView;

    public void init(View view) {
        // Later calls are ignored even with a different view, so the buttons stay bound to the
        // first view.
        if (mPlatfromView != null) {
            return;
        }
        mPlatfromView = view;
        TextView tvBalance = view.findViewById(BGUIHelper.ID("textView2"));
        EditText etCount = view.findViewById(BGUIHelper.ID("et_count"));
        Button btnConfirm = view.findViewById(BGUIHelper.ID("btn_confirm"));

        // The balance label shows a fixed 500.
        tvBalance.setText("我的平台币："+500);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etCount.getText().toString ();
                // Empty input gets a toast and stops before parsing.
                if(s.length() == 0){
                    AELog.toast("请输入平台币");
                    return;
                }
                // The text is parsed as a decimal int, so "30" becomes a count of 30.
                int count = Integer.parseInt(s);
                openPayWin(count);
            }
        });
    }

    private void openPayWin(final int count) {
        // Posting to the main looper means the popup is built on the UI thread, whichever thread
        // calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater inflater = LayoutInflater.from(AESession.getMainActivity());
                View payView = inflater.inflate(BGUIHelper.layoutID("aaee_pay_platfromcoin"), null);
                final BPopWindow popWindow = new BPopWindow(AESession.getMainActivity(), payView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);

                // Requires init to have run, since mPlatfromView is the anchor view.
                popWindow.showAtLocation(mPlatfromView, Gravity.CENTER, 0, 0);

                TextView tvPaymentName = payView.findViewById(BGUIHelper.ID("tvPaymentName2"));
                TextView tvPaymentPrice = payView.findViewById(BGUIHelper.ID("tvPaymentPrice2"));
                payView.findViewById(BGUIHelper.ID("btnDoWxPay")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pay_way values sent are "wechat" here and "alipay" below.
                        order("wechat",count);
                    }
                });
                payView.findViewById(BGUIHelper.ID("btnDoAlipay")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        order("alipay",count);
                    }
                });
                payView.findViewById(BGUIHelper.ID("btnClosePay")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWindow.closePopWin();
                    }
                });

                // One coin costs one currency unit: a count of 30 shows as 30 coins at a price of
                // 30.
                tvPaymentName.setText(count+"平台币");
                tvPaymentPrice.setText("￥"+count);
            }
        });
    }

    private void order(String payway,int count) {
        Map<String, String> params = new HashMap<>();

        // The count is sent as strings, both as the coin count and as the fee.
        params.put("platfrom_coin_count",count+"");
        params.put("fee",count+"");
        params.put("pay_way",payway);
        // The user token from AESession goes in a request header, not in the body parameters.
        ChannelRequest request = (ChannelRequest)ChannelRequest.create()
                .put(params)
                .putHeader("token", AESession.getUserParam().getUserToken());
        // The order request runs on an io thread, and its callbacks run on the main thread.
        HttpClient.manager().platfromCoinOrder(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonPay>() {
                    @Override
                    public void accept(JsonPay jsonPay) {
                        jsonPay.success();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }
}
