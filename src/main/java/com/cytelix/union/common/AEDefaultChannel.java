/*
 * Maps the AEApi calls onto the DroidSdk library and turns its event callbacks back into
 * AEListener results. mainInit stores the init and logout listeners, starts the game part of the
 * SDK and registers mReceiver. login, pay and exit each store their listener before calling the
 * SDK, so a later call replaces the earlier listener. Results arrive in mReceiver, whose methods
 * are bound by @Subscribe ids and report through those stored fields, and onDestroy unregisters
 * it. Application and activity lifecycle calls are forwarded after the superclass call.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.analysis.Analysis;
import com.cytelix.game.bus.SDKEventReceiver;
import com.cytelix.game.bus.Subscribe;
import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.GameParam;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;

import java.util.HashMap;
import java.util.Map;

public class AEDefaultChannel extends AEApi {

    /**
     * Each listener field holds the one passed by the last call that set it and is null until
     * then; mLoginOutListener is set in mainInit and answers both logout and account-change
     * events.
     */
    AEListener mExitGameListener;
    AEListener mInitListener;
    AEListener mLoginListener;
    AEListener mLoginOutListener;
    AEListener mPayListener;

    public AEDefaultChannel() {
        channelInfo = "默认渠道";
    }

    private SDKEventReceiver mReceiver = new SDKEventReceiver() {
        @Subscribe(1)
        void onInitSucc() {
            Log.e("AE_SDK", "onInitSucc");
            mInitListener.onFinish(null, true);
        }

        @Subscribe(2)
        void onInitFailed() {
            mInitListener.onFinish(null, false);
            Analysis.analysis().onInitEnd(false);
        }

        // Login success gives the listener a map with "uid" and "token"; login failure gives a map
        // holding only "message".
        @Subscribe(4)
        void onLoginSucc(String userId, String token) {
            Map<String, String> result = new HashMap<>();
            result.put("uid", userId);
            result.put("token", token);
            mLoginListener.onFinish(result, true);
        }

        @Subscribe(5)
        void onLoginFailed(String msg) {
            Map<String, String> result = new HashMap<>();
            result.put("message", msg);
            mLoginListener.onFinish(result, false);
        }

        @Subscribe(13)
        void onLogoutSucc() {
            mLoginOutListener.onFinish(null, true);
        }

        // Account-change success and failure both go to the logout listener, with true or false,
        // and are skipped while mainInit has not set it.
        @Subscribe(23)
        void onChangeSucc(String msg, String errorMsg) {
            if (mLoginOutListener != null) {
                mLoginOutListener.onFinish(null, true);
            }
        }

        @Subscribe(24)
        void onChangeFailed(String errorMsg) {
            if (mLoginOutListener != null) {
                mLoginOutListener.onFinish(null, false);
            }
        }

        // Pay success gives "order_id" with true and pay failure gives "message" with false, both
        // to the listener from the last pay call.
        @Subscribe(7)
        void onPaySucc(String orderId) {
            Map<String, String> result = new HashMap<>();
            result.put("order_id", orderId);
            mPayListener.onFinish(result, true);
        }

        @Subscribe(8)
        void onPayFailed(String errMsg) {
            Map<String, String> result = new HashMap<>();
            result.put("message", errMsg);
            mPayListener.onFinish(result, false);
        }

        // Execute and submit events are received but pass no result to any listener.
        @Subscribe(20)
        void onExecuteSucc(SDKParam param) {
            Log.e("TAG", "");
        }

        @Subscribe(21)
        void onExecuteFailed(SDKParam param, String errMsg) {
        }

        @Subscribe(26)
        void onSubmitSucc() {
        }

        @Subscribe(27)
        void onSubmitFailed(String errorMsg) {
        }

        // A finished exit reports true and a cancelled exit reports false, both to the same exit
        // listener.
        @Subscribe(15)
        void onExitSucc() {
            mExitGameListener.onFinish(null, true);
        }

        @Subscribe(16)
        void onExitCanceled() {
            mExitGameListener.onFinish(null, false);
        }
    };

    /**
     * The Application hooks pass the Application straight to DroidSdk.Application after the
     * superclass has run.
     */
    @Override
    public void attachBaseContext(Application baseContext) {
        super.attachBaseContext(baseContext);
        DroidSdk.Application.attachBaseContext(baseContext);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        DroidSdk.Application.onCreate(application);
    }

    /**
     * api
     */
    @Override
    public void appInit(Application application) {
        super.appInit(application);
    }

    /**
     * mainInit has to run before login, pay, logout or exit, because registering mReceiver here is
     * what lets their results reach the listeners. The SDK is started with logout and account
     * switching enabled.
     */
    @Override
    public void mainInit(Activity activity, int orientation, AEListener initListener, AEListener logOutListener) {
        this.mInitListener = initListener;
        this.mLoginOutListener = logOutListener;
        DroidSdk.Game.onCreate(activity);
        DroidSdk.Game.registerSDKEventReceiver(mReceiver);
        GameParam gameParam = new GameParam()
                .setCanLogout(true)
                .setCanSwitchAccount(true);
        DroidSdk.Game.init(activity, gameParam);
    }

    @Override
    public void login(AEListener loginListener) {
        this.mLoginListener = loginListener;
        DroidSdk.Game.login(AESession.getMainActivity(), new SDKParam());
    }

    /**
     * The map is converted with AEHelper.map2PayParam, so it needs the keys that method parses,
     * such as "product_amount" in hundredths and "buy_count".
     */
    @Override
    public void pay(Map<String, String> maps, AEListener payListener) {
        this.mPayListener = payListener;
        PayParam payParam = AEHelper.map2PayParam(maps);
        DroidSdk.Game.pay(AESession.getMainActivity(), payParam);
    }

    @Override
    public void loginOut() {
        DroidSdk.Game.logout(AESession.getMainActivity(), new SDKParam());
    }

    @Override
    public void exit(AEListener exitGameListener) {
        this.mExitGameListener = exitGameListener;
        DroidSdk.Game.exit(AESession.getMainActivity(), new SDKParam());
    }

    /**
     * The caller's "report_type" maps to the SDK submit type as 1→100, 2→2, 3→1, 4→3 and 5→4; any
     * other number leaves 0. For example "4" is sent as 3. Both "report_type" and
     * "create_role_time" are parsed before the role check, so a missing or non-numeric value
     * throws NumberFormatException even when no role would be sent.
     */
    @Override
    public void reportData(Map<String, String> map) {
        String reportType = map.get("report_type");
        String cpUserId = map.get("cpuser_id");
        String serverId = map.get("server_id");
        String serverName = map.get("server_name");
        String roleId = map.get("role_id");
        String roleName = map.get("role_name");
        String roleLevel = map.get("role_level");
        String roleSex = map.get("role_sex");
        String rolePower = map.get("role_power");
        String roleTicketCount = map.get("role_ticket_count");
        String roleMoneyCount = map.get("role_money_count");
        String roleProfessionId = map.get("role_profession_id");
        String roleProfessionName = map.get("role_profession_name");
        String vipLevel = map.get("vip_level");
        String unionId = map.get("union_id");
        String unionName = map.get("union_name");
        String createRoleTime = map.get("create_role_time");

        int submitType = 0;
        switch (Integer.parseInt(reportType)) {
            case 1:
                submitType = 100;
                break;
            case 2:
                submitType = 2;
                break;
            case 3:
                submitType = 1;
                break;
            case 4:
                submitType = 3;
                break;
            case 5:
                submitType = 4;
                break;
        }

        RoleParam roleParam = new RoleParam();
        roleParam.setRoleSubmitType(submitType)
                .setCpUserId(cpUserId)
                .setServerId(serverId)
                .setServerName(serverName)
                .setRoleId(roleId)
                .setRoleName(roleName)
                .setRoleLevel(roleLevel)
                .setRoleSex(roleSex)
                .setRolePower(rolePower)
                .setRoleTicketCount(roleTicketCount)
                .setRoleMoneyCount(roleMoneyCount)
                .setRoleProfessionId(roleProfessionId)
                .setRoleProfessionName(roleProfessionName)
                .setVipLevel(vipLevel)
                .setUnionId(unionId)
                .setUnionName(unionName)
                .setCreateRoleTime(Long.parseLong(createRoleTime));
        // Nothing reaches the SDK when "role_name" is absent or empty.
        if (!TextUtils.isEmpty(roleName))
            DroidSdk.Game.role(AESession.getMainActivity(), roleParam);
    }

    /**
     * activity lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity lifecycle calls pass AESession.getMainActivity() instead of an activity
        // from the caller, so the session must already hold the main activity.
        super.onCreate(savedInstanceState);
        DroidSdk.Activity.onCreate(AESession.getMainActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        DroidSdk.Activity.onResume(AESession.getMainActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        DroidSdk.Activity.onPause(AESession.getMainActivity());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DroidSdk.Activity.onRestart(AESession.getMainActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        DroidSdk.Activity.onStart(AESession.getMainActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        DroidSdk.Activity.onStop(AESession.getMainActivity());
    }

    /**
     * The receiver is unregistered before the destroy is forwarded, so SDK events after this point
     * no longer reach any listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DroidSdk.Game.unregisterSDKEventReceiver(mReceiver);
        DroidSdk.Activity.onDestroy(AESession.getMainActivity());
    }

    /**
     * activity method
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DroidSdk.Activity.onNewIntent(AESession.getMainActivity(), intent);
    }

    /**
     * Unlike the lifecycle calls above, these forward the activity they are given.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        DroidSdk.Activity.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        DroidSdk.Activity.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DroidSdk.Activity.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
