/*
 * Channel used when no dedicated channel class is found; it adapts the union API to ANMSDK.
 * Results from ANMSDK listeners become CallBack calls with string maps. Pay and report maps are
 * renamed to the key names ANMSDK expects, and Activity events are forwarded. Logout events go to
 * the listener stored in BSession, not to a parameter, so that listener must be set before a
 * logout fires.
 */
package anm.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import anm.sdk.ANMSDK;
import anm.sdk.common.helper.ParamsHelper;
import anm.sdk.init.InitListener;
import anm.sdk.login.ExitGameListener;
import anm.sdk.login.LoginInfo;
import anm.sdk.login.LoginListener;
import anm.sdk.login.LoginOutListener;

import java.util.HashMap;
import java.util.Map;

public class BDefaultChannel extends BApi {
    public BDefaultChannel(){
        channelInfo = "默认渠道";
    }

    @Override
    public void onApplicationCreate(Application application) {
        ANMSDK.appInit(application);
    }

    @Override
    public void mainInit(Activity activity, CallBack initListener) {
        // Records the channel label as the extended parameter ch_sdk_version before ANMSDK starts.
        ParamsHelper.addExtendParams("ch_sdk_version", channelInfo);
        BLog.e("当前渠道：" + channelInfo);
        ANMSDK.mainInit(activity, new InitListener() {
            @Override
            public void initFinish(Object o) {
                // Init always reports success with an empty map, and the object passed to
                // initFinish is dropped.
                initListener.onResult(new HashMap<String, String>(),true);
            }
        }, new LoginOutListener() {
            @Override
            public void loginOutSuccess(Object o) {
                // Logout success and logout failure both go to BSession's stored logout listener;
                // only the flag tells them apart.
                BSession.getLoginOutListener().onResult(new HashMap<String, String>(),true);
            }

            @Override
            public void loginOutFail(String s) {
                BSession.getLoginOutListener().onResult(new HashMap<String, String>(),false);
            }
        });
    }


    @Override
    public void login(CallBack callBack) {
        ANMSDK.login(new LoginListener() {
            @Override
            public void loginSuccess(LoginInfo loginInfo) {
                // LoginInfo is converted to a string map for the caller. On failure, the map holds
                // only the error text under the key error.
                callBack.onResult(GsonHelper.toMap(loginInfo),true);
            }

            @Override
            public void loginFail(String error) {
                Map<String,String> map = new HashMap<>();
                map.put("error",error);
                callBack.onResult(map,false);
            }
        });
    }

    @Override
    public void pay(Map<String, String> payInfo) {

        String money = payInfo.get("money");
        String productDes = payInfo.get("product_des");
        String productId = payInfo.get("product_id");
        String  productCount= payInfo.get("product_count");
        String  roleId=payInfo.get("role_id");
        String  roleName=payInfo.get("role_name");
        String roleLevel = payInfo.get("role_level");
        String  orderId= payInfo.get("order_id");
        String  serverName = payInfo.get("server_name");
        String  serverId = payInfo.get("server_id");
        String  custom= payInfo.get("custom");

        String  notifyUrl= payInfo.get("notify_url");

        Map<String,String> params = new HashMap<>();
        // Keys are renamed: money becomes total_fee, product_des becomes body, custom becomes
        // attach, order_id becomes trade_id and server_name becomes game_server.
        params.put("total_fee", money);
        params.put("body", productDes);
        params.put("role_id", roleId);
        params.put("attach", custom);
        params.put("trade_id", orderId);
        params.put("role_level", roleLevel);
        params.put("game_server", serverName);


        params.put("notify_url", notifyUrl);


        ANMSDK.pay(params);

    }

    @Override
    public void loginOut() {
        ANMSDK.loginOut();
    }

    @Override
    public void exit(CallBack exitGameListener) {
        ANMSDK.exit(new ExitGameListener() {
            @Override
            public void exit(Object o) {
                // The exit callback always reports true, and the object from ANMSDK is not
                // inspected.
                exitGameListener.onResult(new HashMap<String, String>(),true);
            }
        });
    }

    @Override
    public void reportData(Map<String, String> roleInfo) {
        // Any exception is caught and logged, so reporting never throws to the game. For example,
        // a missing report_type makes equals throw.
        try{
            String reportType = roleInfo.get("report_type");
            String serverId = roleInfo.get("server_id");
            String serverName = roleInfo.get("server_name");
            String  roleId=roleInfo.get("role_id");
            String  roleName=roleInfo.get("role_name");
            String roleLevel = roleInfo.get("role_level");
            String roleSex = roleInfo.get("role_sex");
            String rolePower = roleInfo.get("role_power");
            String roleCreateTime = roleInfo.get("role_create_time");
            String roleVipLevel = roleInfo.get("role_vip_level");
            String partyId = roleInfo.get("party_id");
            String partyName = roleInfo.get("party_name");


            Map<String,String> params = new HashMap<>();
            params.put("role_id", roleId);
            params.put("role_level", roleLevel);
            params.put("role_name", roleName);
            params.put("server_id", serverId);
            // Only report_type 1 marks a new role with is_new=1. A value of 2, 3 or anything else
            // gives is_new=2; for example, enter game with 3 sends is_new=2.
            if ( roleInfo.get("report_type").equals("1")){
                params.put("is_new", "1");
            }else{
                params.put("is_new", "2");
            }
            // req_type is the same for every report type. role_vip_level is sent as member_level,
            // and the last four fields are always the constant 0.
            params.put("req_type", "enter_game_data");
            params.put("member_level", roleVipLevel);
            params.put("login_time", "0");
            params.put("currency", "0");
            params.put("bind_currency", "0");
            params.put("point", "0");



            ANMSDK.dataUpload(params);

        }catch (Exception e){
            BLog.e("上报数据异常："+ e.toString());
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        ANMSDK.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ANMSDK.onPause();
    }

    @Override
    public void onDestroy() {
        // onDestroy notifies ANMSDK before the base class, the reverse of onResume and onPause,
        // which call the base first.
        ANMSDK.onDestory();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(Activity context,int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context,requestCode, resultCode, data);
        ANMSDK.onActivityResult(context,requestCode,resultCode,data);
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ANMSDK.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }
}
