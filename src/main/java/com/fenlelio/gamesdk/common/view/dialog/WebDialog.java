/*
 * Shows a titled web page in a dialog that closes only through its title bar's close control.
 * onCreate chooses a landscape or portrait layout, then bindView and initView find the title bar
 * and WebView and configure the WebView. show(title, url) displays the dialog, sets the title,
 * blanks the old page and loads the URL.
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.callback.ViewOnClickCallback;
import com.fenlelio.gamesdk.common.utils.CommonUtils;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.TitleBarView;

public class WebDialog extends BaseDialog {
    private TitleBarView mTitleBarView;
    private WebView mWebView;
    private Activity mActivity;

    public WebDialog(Activity activity) {
        super(activity, MappingDerUtil.getResource(activity,"style","common_dialog"));
        this.mActivity = activity;
    }

    /**
     * Must run after setContentView; the title bar's close callback is the only way this
     * non-cancelable dialog gets dismissed.
     */
    private void bindView() {
        mTitleBarView = findViewById(MappingDerUtil.getResource(mActivity,"id","title_bar_view"));
        mTitleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
               dismiss();
            }
        });
        mWebView = findViewById(MappingDerUtil.getResource(mActivity,"id","wv"));
    }

    private void initView() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled, zoom is off and the cache is bypassed, so each
        // load comes from the network.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isHorizontalScreen(getContext())) {
            setContentView(MappingDerUtil.getResource(mActivity,"layout","dialog_web_land"));
        } else {
            setContentView(MappingDerUtil.getResource(mActivity,"layout","dialog_web"));
        }
        // Back presses and outside touches are ignored.
        setCancelable(false);
        bindView();
        initView();
    }

    /**
     * super.show() runs first because the first display triggers onCreate, which creates the title
     * bar and WebView used on the following lines. The empty document then clears any previous
     * page before the new URL loads.
     */
    public void show(String title, String url) {
        super.show();
        mTitleBarView.setText(title);
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.loadUrl(url);
    }
}
