/*
 * Talks to the channel's login and pay services over HTTP POST. chLogin sends the channel
 * certificate, signed with the game secret. If the response is a success with a data object, it
 * then performs the SDK's own login for the returned user id, so the callback fires only after
 * both steps. chOrder needs an existing login and builds a signed order request from the game's
 * pay map plus device identifiers. It hands the server's data object back as a string map. Every
 * failure path calls the callback with an empty map and false.
 */
package anm.union.common;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.sdk.common.helper.DeviceHelper;
import anm.sdk.common.helper.ParamsHelper;
import anm.sdk.common.http.BHttp;
import anm.sdk.login.LoginAction;
import anm.sdk.login.LoginInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BChHelper {



    /**
     * 渠道登陆
     */
    public static void chLogin(String ch_tag, String certificate, CallBack callBack){

        // ch_tag replaces the path placeholder, which selects the channel-specific endpoint.
        String url = "https://lianyun.channel.example/index.php/__CH_TAG__/login".replace("__CH_TAG__",ch_tag);

        Map<String,String> params = new HashMap<>();
        String curTime = System.currentTimeMillis()+"";
        params.put("time",curTime);
        params.put("certificate",certificate);
        params.put("game_id", ParamsHelper.getGameId());
        // The signature is the MD5 of certificate, game id, millisecond time and game secret,
        // joined in that order. The same time value is sent in params.
        String sign = BHttp.stringToMD5(certificate + ParamsHelper.getGameId() + curTime + ParamsHelper.getGameSecret());
        params.put("sign",sign);

        BHttp.post(url, params, false, new ANMListener() {
            @Override
            public void onFinish(Map<String, Object> mapResult, String code) {

                // Code 0 means success. The response body is read as a JSONObject under the key
                // data, and the payload is the nested data object inside it.
                if ("0".equals(code)) {
                    // 渠道方登陆成功
                    JSONObject jsonObject = (JSONObject) mapResult.get("data");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null){
                        callBack.onResult(new HashMap<String,String>(),false);
                        return;
                    }
                    String userId = data.optString("userid");
                    // isExistsInAeDb of 0, or a missing field (optInt then returns 0), counts as a
                    // new name.
                    boolean isNewName= data.optInt("isExistsInAeDb") == 0;
                    // userid is passed as both the account argument and the name argument. A
                    // missing userid becomes an empty string through optString.
                    LoginAction.requestLogin(userId, userId,isNewName, new ANMListener() {
                        @Override
                        public void onFinish(Map<String, Object> mapResult, String code) {
                            if ("0".equals(code)) {
                                LoginInfo info = (LoginInfo) mapResult.get("info");
                                // The caller receives the LoginInfo from the second step,
                                // converted to a map, not the channel's payload.
                                callBack.onResult(GsonHelper.toMap(info),true);
                            } else {
                                callBack.onResult(new HashMap<String,String>(),false);
                            }
                        }
                    });
                } else {
                    // 渠道方登陆失败
                    callBack.onResult( new HashMap<String,String>(),false);
                }
            }
        });

    }


    public static void chOrder(String ch_tag, Map<String,String> payInfo, CallBack callBack){
        // Without a login the request is never sent, and the callback fails at once.
        if (ANMSession.getLoginInfo()==null){
            BLog.e("80001，还没登录，请先登录！");
            callBack.onResult(new HashMap<String,String>(),false);
            return;
        }
        String url = "https://lianyun.channel.example/index.php/__CH_TAG__/pay".replace("__CH_TAG__",ch_tag);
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


        String curTime = System.currentTimeMillis()+"";

        // A random UUID nonce and the current millisecond time make each signed request distinct.
        String nonceStr = UUID.randomUUID().toString();

        Map<String,String> params = new HashMap<>();
        params.put("type","and");
        params.put("user_id", ANMSession.getLoginInfo().getUser_id());
        params.put("user_channel", ParamsHelper.getChannelId());
        params.put("game_id", ParamsHelper.getGameId());

        params.put("role_id",roleId);
        params.put("total_fee",money);
        params.put("body",productDes);
        params.put("role_level",roleLevel);
        params.put("game_server",serverName);
        params.put("trade_id",orderId);
        params.put("attach",custom);

        params.put("notify_url",notifyUrl);
        params.put("nonce_str",nonceStr);
        params.put("android_id", DeviceHelper.loadUUID());
        // The IMEI is read through BSession's main Activity, so an Activity must already be
        // recorded there.
        params.put("imei", DeviceHelper.getIMEI(BSession.getMainActivity().getApplicationContext()));
        params.put("time",curTime);

        // The signature input joins sixteen values in exactly this order, followed by the game
        // secret. Reordering or adding a field changes the MD5. Null values appear as the text
        // null.
        String sign = params.get("type") + params.get("user_id") + params.get("user_channel") + params.get("notify_url") +
                params.get("nonce_str")  + params.get("android_id") + params.get("imei") +
                params.get("time")+  params.get("attach")  +params.get("trade_id")  + params.get("game_server")  + params.get("role_level")  + params.get("body")  +params.get("total_fee")+
                params.get("role_id") +
                params.get("game_id") + ParamsHelper.getGameSecret() ;

        sign = BHttp.stringToMD5(sign);
        params.put("sign",sign);
        BHttp.post(url, params, false, new ANMListener() {
            @Override
            public void onFinish(Map<String, Object> mapResult, String code) {
                if (code.equals("0")) {
                    JSONObject jsonObject = (JSONObject) mapResult.get("data");
                    // The nested data object is converted to a string map for the caller; opt
                    // returns null when data is absent.
                    JSONObject data = (JSONObject) jsonObject.opt("data");
                    callBack.onResult(GsonHelper.JSONObjectToMap(data),true);
                } else {
                    callBack.onResult(new HashMap<String,String>(),false);
                }
            }
        });
    }

}
