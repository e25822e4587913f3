/*
 * Stand-in for the Aliyun number-auth SDK (one-key phone sign-in, com.mobile.auth.gatewayauth),
 * which is not served by a registry and needs a carrier gateway. Only the members the project calls.
 * The "carrier" here is the device itself: the SIM state and line-1 number of TelephonyManager.
 * The login token carries that number (Base64 of "pns:<number>"); the stand-in server reads it back
 * as the carrier gateway would.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter mReporter = new PnsReporter();
    private Context mContext;
    private TokenResultListener mListener;
    private String mSdkInfo;
    private AuthRegisterXmlConfig mXmlConfig;
    private AuthUIConfig mUIConfig = new AuthUIConfig.Builder().create();
    private Dialog mPage;
    private Button mLoginButton;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mContext = context;
        sInstance.mListener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfig = null;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    /** 600024 when a SIM is ready, else 600007; 600017 without the SDK secret. */
    public void checkEnvAvailable(int type) {
        if (TextUtils.isEmpty(mSdkInfo)) {
            answer(false, "600017", "AppID、Appkey解析失败", null);
        } else if (telephony().getSimState() != TelephonyManager.SIM_STATE_READY) {
            answer(false, "600007", "未检测到sim卡", null);
        } else {
            answer(true, "600024", "终端支持认证", null);
        }
    }

    /** Opens the auth page (600001); its login button answers 600000 with the token. */
    public void getLoginToken(Context context, int timeout) {
        // The timeout argument is ignored and no gateway is called in this stub; an empty line-1
        // number takes the place of a missing mobile network.
        final String number = telephony().getLine1Number();
        if (TextUtils.isEmpty(number)) {
            answer(false, "600008", "移动网络未开启", null);
            return;
        }
        Activity activity = (Activity) context;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mXmlConfig != null) {
            View layer = LayoutInflater.from(activity).inflate(mXmlConfig.layoutId, root, false);
            root.addView(layer);
            mXmlConfig.delegate.onViewCreated(layer);
        }
        TextView numberView = new TextView(activity);
        numberView.setText(number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        root.addView(numberView);
        mLoginButton = new Button(activity);
        mLoginButton.setTag("authsdk_login_view");
        mLoginButton.setText((String) mUIConfig.get("logBtnText", "本机号码一键登录"));
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginButton.setEnabled(false);
                String token = Base64.encodeToString(("pns:" + number).getBytes(), Base64.NO_WRAP);
                answer(true, "600000", "获取token成功", token);
            }
        });
        root.addView(mLoginButton);
        // The page is a plain Dialog holding the app layer, the masked number and the button; the
        // real SDK opens its own activity styled from AuthUIConfig.
        mPage = new Dialog(activity);
        mPage.setContentView(root);
        mPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPage = null;
                answer(false, "700000", "用户取消登录", null);
            }
        });
        mPage.show();
        answer(true, "600001", "唤起授权页成功", null);
    }

    public void hideLoginLoading() {
        if (mLoginButton != null) {
            mLoginButton.setEnabled(true);
        }
    }

    public void quitLoginPage() {
        if (mPage != null) {
            mPage.dismiss();
            mPage = null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void answer(final boolean success, String code, String msg, String token) {
        final String json;
        try {
            JSONObject object = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
            json = object.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mReporter.log(json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    mListener.onTokenSuccess(json);
                } else {
                    mListener.onTokenFailed(json);
                }
            }
        });
    }
}
