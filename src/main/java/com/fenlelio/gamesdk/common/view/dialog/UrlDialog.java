/*
 * Shows a web page in a rounded, non-cancelable dialog and lets the page close the dialog from
 * JavaScript. onCreate picks a landscape or portrait layout, bindView finds the views and applies
 * rounding, and initView configures the WebView. show(url) must be called to display it, which
 * clears any previous page before loading the new URL. A close icon and the page-callable
 * callDismiss both end in dismiss().
 */
package com.fenlelio.gamesdk.common.view.dialog;

import android.app.Activity;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fenlelio.gamesdk.common.base.BaseDialog;
import com.fenlelio.gamesdk.common.utils.CommonUtils;
import com.fenlelio.gamesdk.common.utils.DensityUtil;
import com.fenlelio.gamesdk.common.utils.MappingDerUtil;
import com.fenlelio.gamesdk.common.view.widget.ScaleImageView;

public class UrlDialog extends BaseDialog {
    private WebView mWebView;
    private ScaleImageView mIvClose;
    private RelativeLayout mRelativeLayout;
    private Activity mActivity;

    public UrlDialog(Activity activity) {
        super(activity,MappingDerUtil.getResource(activity,"style","common_dialog"));
        this.mActivity = activity;
    }

    /**
     * Depends on setContentView having run in onCreate; the view ids must exist in both the
     * landscape and portrait layouts.
     */
    private void bindView() {
        mWebView = findViewById(MappingDerUtil.getResource(mActivity,"id","wv"));
        mRelativeLayout = findViewById(MappingDerUtil.getResource(mActivity,"id","lin_web"));
        mIvClose = findViewById(MappingDerUtil.getResource(mActivity,"id","iv_close"));
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // From API 23 the container is clipped to a 10dp rounded outline and the close icon is
        // pushed down 18dp. Older versions use a rounded background drawable and give the WebView
        // 12dp top and bottom margins instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRelativeLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dp2px(getContext(), 10));
                }
            });
            mRelativeLayout.setClipToOutline(true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(getContext(), 18);
        } else {
            mRelativeLayout.setBackgroundResource(MappingDerUtil.getResource(getContext(), "drawable", "bg_dialog_round"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(getContext(), 12);
            params.bottomMargin = DensityUtil.dp2px(getContext(), 12);
        }
    }

    private void initView() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Sets the width on the window's attribute object to match the parent.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled, zoom is disabled and caching is turned off, so
        // every show fetches the page fresh.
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

        // Exposes this dialog to page scripts as androidSDK; only methods annotated
        // @JavascriptInterface, here callDismiss, can be called from the page.
        mWebView.addJavascriptInterface(this, "androidSDK");
    }

    /**
     * Called from page JavaScript as androidSDK.callDismiss() to close the dialog.
     */
    @JavascriptInterface
    public void callDismiss() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isHorizontalScreen(getContext())) {
            setContentView(MappingDerUtil.getResource(mActivity,"layout","yw_dialog_url_land"));
        } else {
            setContentView(MappingDerUtil.getResource(mActivity,"layout","yw_dialog_url"));
        }
        setCancelable(false);
        bindView();
        initView();
    }

    public void show(String url) {
        super.show();
        // Loads an empty document first so a reused dialog does not show the previous page while
        // the new URL loads; super.show() above ensures onCreate has created mWebView.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.loadUrl(url);
    }
}
