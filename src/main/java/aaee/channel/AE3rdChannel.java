/*
 * Adapts the AEDefaultChannel flow to BSDK: lifecycle hooks and reportData run the base behaviour
 * first and then call the matching BSDK entry, while login, logout, pay and exit go to BSDK
 * directly. Login chains two steps, BSDK login then AEHelper.chLogin, and stores the user id and
 * token that pay later sends to AEHelper.chOrder, so pay depends on an earlier successful login.
 * The isLogining flag blocks a second login until BSDK answers. It is cleared by that answer, by
 * loginOut, or by the logout callback set up in mainInit.
 */
package aaee.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import anm.union.BSDK;
import anm.union.common.CallBack;

import com.cytelix.union.common.AEDefaultChannel;
import com.cytelix.union.common.AEHelper;
import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AELog;

import java.util.HashMap;
import java.util.Map;

public class AE3rdChannel extends AEDefaultChannel {
    private static final String TAG = AE3rdChannel.class.getSimpleName();
    /**
     * Sent to AEHelper as hardcoreName on login and as the channel tag on every order.
     */
    private static final String CH_TAG = "anm";

    /**
     * BSDK user id from the last successful BSDK login; it stays empty until then and is passed to
     * chOrder.
     */
    private String mUid = "";
    /**
     * Token from the last successful chLogin result; it keeps its old value if chLogin fails.
     */
    private String htToken = "";
    /**
     * Set when a login starts and cleared on each BSDK login answer, on loginOut and on a
     * BSDK-side logout, so repeated taps cannot start parallel logins.
     */
    boolean isLogining = false;

    @Override
    public void mainInit(Activity gameMainActivity, int screenOrientation, AEListener initListener, final AEListener loginOutListener) {
        // BSDK init waits for base init to finish and then runs whatever the base result was. Its
        // first callback reports init to the game, and its second is BSDK's logout notice.
        super.mainInit(gameMainActivity, screenOrientation, new AEListener() {
            @Override
            public void onFinish(Map<String, String> result, boolean isSucess) {
                BSDK.mainInit(gameMainActivity, new CallBack() {
                    @Override
                    public void onResult(Map<String, String> data, boolean isSucess) {
                        // initListener gets BSDK's init result, success or failure.
                        initListener.onFinish(new HashMap<String, String>(), isSucess);
                    }
                }, new CallBack() {
                    @Override
                    public void onResult(Map<String, String> data, boolean isSucess) {
                        // A successful BSDK logout clears the guard and calls the base loginOut
                        // rather than this class's, which would call BSDK.loginOut again.
                        if (isSucess) {
                            isLogining = false;
                            AE3rdChannel.super.loginOut();
                        }
                    }
                });
            }
        }, loginOutListener);
        // Runs as soon as super.mainInit returns, outside the listener, so this code does not
        // order it after BSDK.mainInit.
        BSDK.onCreate(new Bundle());

    }


    @Override
    public void login(AEListener loginListener) {

        // A tap while a login is pending is dropped with a log line, and loginListener is not
        // called for it.
        if (isLogining) {
            Log.e(TAG, "sdk已在进行登录中，请勿重复点击");
            return;
        }

        isLogining = true;


        BSDK.login(new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                if (isSucess) {
                    // The guard covers only the BSDK step; it is cleared before chLogin starts.
                    isLogining = false;

                    String game_id = data.get("game_id");
                    String user_id = data.get("user_id");
                    mUid = user_id;
                    Map<String, String> map = new HashMap<>();
                    // The ids are joined with fixed separators, e.g. user_id 42 and game_id 7 give
                    // and____42____7; a missing id becomes the text null.
                    String certificate = "and____" + user_id + "____" + game_id;
                    map.put("certificate", certificate);
                    map.put("hardcoreName", CH_TAG);
                    AEHelper.chLogin(map, new AEListener() {
                        @Override
                        public void onFinish(Map<String, String> result, boolean isSucess) {
                            if (isSucess) {
                                htToken = result.get("token");
                            }
                            // The listener gets chLogin's result map whether it succeeded or
                            // failed.
                            loginListener.onFinish(result, isSucess);
                        }
                    });

                } else {
                    isLogining = false;
                    loginListener.onFinish(new HashMap<String, String>(), false);
                }
            }
        });
    }

    @Override
    public void loginOut() {
        isLogining = false;
        BSDK.loginOut();
    }


    @Override
    public void reportData(Map<String, String> data) {
        super.reportData(data);
        // Base reporting runs first. The game's keys are then renamed for BSDK, e.g. union_id
        // becomes party_id and create_role_time becomes role_create_time.
        String report_type = data.get("report_type");
        String cpuUserId = data.get("cpuser_id");
        String server_id = data.get("server_id");
        String server_name = data.get("server_name");
        String role_id = data.get("role_id");
        String role_name = data.get("role_name");
        String role_level = data.get("role_level");
        String roleSex = data.get("role_sex");
        String role_power = data.get("role_power");
        String vip_level = data.get("vip_level");
        String union_id = data.get("union_id");
        String union_name = data.get("union_name");
        String createRoleTime = data.get("create_role_time");


        String type = "0";
        // parseInt throws NumberFormatException on a null or non-numeric report_type, and then
        // nothing is sent to BSDK.
        int reportTypeNum = Integer.parseInt(report_type);
        // Types 1, 2 and 3 keep their value and any other number is sent as 0, e.g. 2 gives 2 and
        // 7 gives 0.
        switch (reportTypeNum) {
            case 1:
                type = "1";
                break;
            case 2:
                type = "2";
                break;
            case 3:
                type = "3";
                break;
            default:
                break;
        }
        Map<String, String> roleParam = new HashMap<>();
        roleParam.put("report_type", type);
        roleParam.put("server_id", server_id);
        roleParam.put("server_name", server_name);
        roleParam.put("role_id", role_id);
        roleParam.put("role_name", role_name);
        roleParam.put("role_level", role_level);
        roleParam.put("role_sex", roleSex);
        roleParam.put("role_power", role_power);
        roleParam.put("role_create_time", createRoleTime);
        roleParam.put("role_vip_level", vip_level);
        roleParam.put("party_id", union_id);
        roleParam.put("party_name", union_name);

        BSDK.reportData(roleParam);


    }


    @Override
    public void pay(final Map<String, String> payData, final AEListener payListener) {

        // Creates the server order with the stored uid and token; a null uid is sent as an empty
        // string.
        AEHelper.chOrder(payData, CH_TAG, mUid == null ? "" : mUid, htToken, new AEListener() {
            @Override
            public void onFinish(Map<String, String> result, boolean isSucess) {
                // If the order fails, payListener hears the failure.
                if (isSucess) {


                    String order_id = payData.get("order_id");
                    String product_id = payData.get("product_id");
                    String product_des = payData.get("product_des");
                    String product_amount = payData.get("product_amount");
                    String server_id = payData.get("server_id");
                    String server_name = payData.get("server_name");
                    String role_id = payData.get("role_id");
                    String role_name = payData.get("role_name");
                    String ext = payData.get("ext");

                    int playPrice = Integer.parseInt(product_amount);

                    // The order id and notify URL given to BSDK come from the chOrder result;
                    // payData's order_id appears only in the uploaded log line.
                    String orderId = result.get("oid");
                    String ht_notify_url = result.get("callback_url");

                    // A null or empty oid fails the payment with a toast, an uploaded log line
                    // naming the game's order id, and then payListener with false.
                    if (orderId == null || orderId.length() == 0) {
                        AELog.toast("1066网络异常，请重试");
                        AEHelper.uploadLog("chuangyou，oid为空，cporderid:"+order_id);
                        payListener.onFinish(result, false);
                        return;
                    }

                    Map<String, String> payInfo = new HashMap<>();
                    payInfo.put("order_id", orderId);
                    payInfo.put("money", product_amount);//单位：分
                    payInfo.put("product_id", product_id);
                    payInfo.put("product_des", product_des);
                    // The count comes from payData's buy_count key, and role_level is always sent
                    // as 0.
                    payInfo.put("product_count", payData.get("buy_count"));
                    payInfo.put("server_id", server_id);
                    payInfo.put("server_name", server_name);
                    payInfo.put("role_name", role_name);
                    payInfo.put("role_id", role_id);
                    payInfo.put("role_level","0");
                    payInfo.put("notify_url", ht_notify_url);
                    payInfo.put("custom", ext);//透传数据

                    BSDK.pay(payInfo);

                } else {
                    payListener.onFinish(result, false);
                }
            }
        });

    }


    @Override
    public void exit(final AEListener exitGameListener) {
        // exitGameListener is called only when BSDK reports success; on failure it hears nothing.
        BSDK.exit(new CallBack() {
            @Override
            public void onResult(Map<String, String> map, boolean isSuccess) {
                if (isSuccess) {
                    exitGameListener.onFinish(map, true);
                }
            }
        });

    }


    @Override
    public void attachBaseContext(Application application) {
        // Each application and activity hook below lets the base class handle the event before
        // BSDK gets it.
        super.attachBaseContext(application);
        BSDK.attachBaseContext(application);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        BSDK.onApplicationCreate(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BSDK.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        BSDK.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        BSDK.onResume();
    }


    //退到后台的时候调用
    @Override
    public void onPause() {
        super.onPause();
        BSDK.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        BSDK.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BSDK.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BSDK.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
