/*
 * Adapts BDefaultChannel to the BrabeVel SDK. mainInit starts BrabeVel once base init answers.
 * Login turns the BrabeVel oauth token into a certificate, and BChHelper.chLogin exchanges it
 * using the channel tag from CHParams. Pay first creates an order through BChHelper.chOrder and
 * opens BrabeVel pay only with the order it returns. Logout goes through BrabeVel's account
 * switch, and the switchAccount callback, registered in login, performs the base logout. Login and
 * the start, resume, pause, restart and destroy hooks take the activity from ANMSession.
 */
package taltania.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import anm.sdk.common.ANMSession;
import anm.sdk.common.CHParams;
import anm.union.common.BChHelper;
import anm.union.common.BDefaultChannel;
import anm.union.common.CallBack;

import com.brabevel.yysdk.BrabeVel;
import com.brabevel.yysdk.callback.ExitCallBack;
import com.brabevel.yysdk.callback.InitCallBack;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.callback.PayStatusCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for the BrabeVel SDK. Lifecycle events are forwarded after the base class, using the main
 * activity from ANMSession.
 */
public class ANM3rdChannel extends BDefaultChannel  {
    private static final String TAG = "FenlelioXy";
    public ANM3rdChannel() {
        // channelInfo is inherited from BDefaultChannel and gets the same label as TAG.
        channelInfo = "FenlelioXy";
    }

    private int uid;
    private String token;

    @Override
    public void mainInit(Activity gameMainActivity, CallBack initListener) {
        super.mainInit(gameMainActivity, new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                // BrabeVel init starts after base init, whatever isSucess base init reported. The
                // game id, key and version come from CHParams.
                BrabeVel.getInstance().init(gameMainActivity, CHParams.getParams("FENLELIO_GAMEID"), CHParams.getParams("FENLELIO_APPKEY"), CHParams.getParams("FENLELIO_GAMEVERSION"), new InitCallBack() {
                    @Override
                    public void onInitSuccess() {
                        // Switch-account login is turned off right after a successful init, before
                        // the game hears the result.
                        BrabeVel.getInstance().setShowSwitchAccountLogin(false);
                        initListener.onResult(new HashMap<String, String>(), true);

                    }

                    @Override
                    public void onFail() {
                        // Init failure reports an empty map with false.
                        initListener.onResult(new HashMap<String, String>(), false);
                    }
                });

            }
        });

    }

    @Override
    public void login(final CallBack callBack) {
        // Login runs on ANMSession's main activity.
        BrabeVel.getInstance().login(ANMSession.getMainActivity(), new LoginCallBack() {
            @Override
            public void login(String oauthToken) {
                Log.d(TAG, "获取oauth_token成功");

                // The certificate is the token after a fixed prefix, e.g. token abc gives
                // and____abc.
                String cer = "and____" + oauthToken;
                BChHelper.chLogin(CHParams.getParams("ANM_CH_TAG"), cer, new CallBack() {
                    @Override
                    public void onResult(Map<String, String> data, boolean isSucess) {
                        // The game's callback gets chLogin's data and result unchanged.
                        callBack.onResult(data, isSucess);
                    }
                });
            }

            @Override
            public void switchAccount() {
                // This calls the base logout, not this class's loginOut, so switchAccountLogin is
                // not called again from BrabeVel's own callback.
                ANM3rdChannel.super.loginOut();
            }
        });
    }

    @Override
    public void loginOut() {
        // Logout is done by asking BrabeVel for an account switch.
        BrabeVel.getInstance().switchAccountLogin();
    }

    @Override
    public void pay(Map<String, String> params) {
        String money = params.get("money");
        final String product_des = params.get("product_des");
        final String product_id = params.get("product_id");
        String productCount = params.get("product_count");
        final String role_id = params.get("role_id");
        final String role_name = params.get("role_name");
        String role_level = params.get("role_level");
        String orderId = params.get("order_id");
        String server_name = params.get("server_name");
        String server_id = params.get("server_id");
        final String custom = params.get("custom");
        String notifyUrl = params.get("notify_url");

        // Money arrives in cents and is divided by 100 as a float, e.g. 600 gives 6.0, sent to
        // BrabeVel as the string 6.0. parseInt throws on a null or non-numeric money.
        final float moneyYuan =Integer.parseInt(money) / 100.f;
        // The same CHParams tag that login uses is sent with the order.
        String chTag = CHParams.getParams("ANM_CH_TAG");
        // The callback captures the strings read above, so later changes to params do not reach
        // BrabeVel.
        CallBack payCallBack = new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                if (isSucess) {
                    // BrabeVel gets the order id returned by chOrder, not the game's order_id.
                    final String order_id = data.get("order_id");
                    String dataNotifyUrl = data.get("notify_url");

                    // Runs only on a successful order; a failed order ends here. role_level must
                    // parse as an int.
                    BrabeVel.getInstance().pay(order_id, moneyYuan + "", product_id, product_des, role_id,
                            role_name, server_id, server_name, Integer.parseInt(role_level), custom, new PayStatusCallBack() {

                                @Override
                                public void paySuccessful() {
                                    // Pay outcomes are only logged, and none of them reaches a
                                    // game callback here.
                                    Log.d(TAG, "支付成功");
                                }

                                @Override
                                public void payFailed() {
                                    Log.d(TAG, "支付失败");
                                }

                                @Override
                                public void closePay() {
                                    Log.d(TAG, "取消支付");
                                }
                            });
                }
            }
        };

        // The order is created first; BrabeVel pay starts only from its callback.
        BChHelper.chOrder(chTag,params,payCallBack);

    }

    @Override
    public void reportData(Map<String, String> roleParam) {
        // Base reporting sees the full map before anything goes to BrabeVel.
        super.reportData(roleParam);
        String report_type = roleParam.get("report_type");
        String server_id = roleParam.get("server_id");
        String server_name = roleParam.get("server_name");
        String role_id = roleParam.get("role_id");
        String role_name = roleParam.get("role_name");
        String role_level = roleParam.get("role_level");
        String roleSex = roleParam.get("role_sex");
        String rolePower = roleParam.get("role_power");
        String createRoleTime = roleParam.get("role_create_time");
        String roleVipLevel = roleParam.get("role_vip_level");
        String partyId = roleParam.get("party_id");
        String partyName = roleParam.get("party_name");


        // Switching on a null report_type throws NullPointerException. Type 1 reports role
        // creation and type 2 a level change, both needing a numeric role_level; other types send
        // nothing to BrabeVel.
        switch (report_type) {
            case "1":
                BrabeVel.getInstance().creatingRole(role_id, role_name, server_id, server_name, Integer.parseInt(role_level), "");
                break;
            case "2":
                BrabeVel.getInstance().levelLog(role_id, role_name, server_id, server_name, Integer.parseInt(role_level), null);
                break;
            default:
                break;

        }

    }


    @Override
    public void exit(final CallBack exitGameListener) {
        BrabeVel.getInstance().exit(new ExitCallBack() {
            @Override
            public void exit() {
                // The game is told to exit only from BrabeVel's exit callback, always with an
                // empty map and true.
                exitGameListener.onResult(new HashMap<String, String>(), true);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // After the base hook, BrabeVel gets ANMSession's main activity.
        BrabeVel.getInstance().onStart(ANMSession.getMainActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        BrabeVel.getInstance().onResume(ANMSession.getMainActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        BrabeVel.getInstance().onPause(ANMSession.getMainActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrabeVel.getInstance().onDestroy(ANMSession.getMainActivity());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // BrabeVel gets the request and result codes but not the activity here.
        BrabeVel.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BrabeVel.getInstance().onRestart(ANMSession.getMainActivity());
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        BrabeVel.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Configuration and focus changes are forwarded to BrabeVel without an activity.
        BrabeVel.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity,requestCode, permissions,grantResults);
        // Forwarded to BrabeVel's onRequestPermissionResult, with the activity the base hook was
        // given.
        BrabeVel.getInstance().onRequestPermissionResult(activity,requestCode, permissions,grantResults);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        BrabeVel.getInstance().onWindowFocusChanged(hasFocus);
    }
}
