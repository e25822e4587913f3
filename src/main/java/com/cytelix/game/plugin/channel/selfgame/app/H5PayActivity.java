/*
 * Loads the URL passed in the urlBundle extra inside a JavaScript-enabled WebView. It sends the
 * refererBundle extra as the Referer header on every load it starts. However the screen is
 * finished, it then runs PayActivity.sAction.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytelix.game.util.BGUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 收银台: 带 Referer 打开支付地址，weixin:// 与 alipay 链接交给对应的 App。
 * 关闭时回调 PayActivity.sAction 查询订单状态。
 */
public class H5PayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_h5pay"));
        final String referer = getIntent().getStringExtra("refererBundle");
        final Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        WebView webView = findViewById(BGUIHelper.ID("h5PayWebView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only these three prefixes leave the WebView; if no app can take the intent, the
                // error is printed and the link is still treated as handled.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Other links are loaded again by hand instead of returning false, so the Referer
                // header is sent with every page in the payment flow.
                view.loadUrl(url, headers);
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("urlBundle"), headers);
        findViewById(BGUIHelper.ID("btnCloseH5Pay")).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        // super.finish runs first, then sAction; any failure in sAction is printed and swallowed,
        // so closing the screen always completes.
        super.finish();
        try {
            PayActivity.sAction.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
