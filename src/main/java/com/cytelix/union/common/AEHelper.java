/*
 * Static helpers shared by the channels. They turn the string map used by AEApi into the SDK's
 * PayParam and run login and order requests against the hard-game HTTP client. Network calls run
 * on the io scheduler and their results are observed on the Android main thread. There the
 * AEListener gets either a result map with true or an empty map with false. chLogin also saves the
 * returned user in the default SDK before reporting success, and both chOrder forms build on
 * map2PayParam.
 */
package com.cytelix.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJPay;
import com.cytelix.game.channel.hardgame.json.HJUser;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AEHelper {
    /**
     * Every value is read by a fixed key, and missing ones stay null. The exceptions are
     * "product_amount" and "buy_count", which Integer.parseInt needs as whole numbers; anything
     * else throws NumberFormatException.
     */
    public static PayParam map2PayParam(Map<String, String> map) {
        String orderId = map.get("order_id");
        String productId = map.get("product_id");
        String productName = map.get("product_name");
        String productDes = map.get("product_des");
        String productAmount = map.get("product_amount");
        String buyCount = map.get("buy_count");
        String notifyUrl = map.get("notify_url");
        String ext = map.get("ext");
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

        // The amount arrives in hundredths and leaves as a two-decimal string: "650" becomes 6.5f
        // and then "6.50".
        float fProductAmount = Integer.parseInt(productAmount) / 100f;
        String sProductAmount = String.format("%.2f", fProductAmount);

        PayParam payParam = new PayParam();
        payParam.setOrderId(orderId)
                .setProductId(productId)
                .setProductName(productName)
                .setProductDescription(productDes)
                .setProductAmount(sProductAmount)
                .setBuyCount(Integer.parseInt(buyCount))
                .setNotifyUrl(notifyUrl)
                .setExtension(ext)
        ;
        payParam.setCpUserId(cpUserId)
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
        ;
        return payParam;
    }

    /**
     * Copies the user id and token, turns a non-zero register flag into true and keeps the user
     * name as an extra "userName" entry, then saves everything through DelegateGame.defaultSdk().
     */
    private static void saveUser(HJUser user) {
        UserParam userParam = new UserParam();
        userParam.setUserId(user.getUserId());
        userParam.setUserToken(user.getToken());
        userParam.setRegister(user.getIsRegister() != 0);
        userParam.put("userName", user.getUserName());
        DelegateGame.defaultSdk().saveUserWithRoleInfo(userParam, null);
    }

    /**
     * Every entry of the caller's map is copied into the request unchanged, so the map's keys
     * become the login request's parameters.
     */
    public static void chLogin(Map<String, String> map, AEListener chLoginListener) {
        final HardGameRequest request = HardGameRequest.createHardGame();

        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            request.put(key, map.get(key));
        }

        // The header and body are built only after all map entries are in the request.
        HardGameHttpClient.httpClient().login(request.buildHeader(), request.buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HJUser>() {
                    @Override
                    public void accept(HJUser user) {
                        // A null or unsuccessful response and a thrown error both end with an
                        // empty map and false.
                        if (user == null || !user.success()) {
                            chLoginListener.onFinish(new HashMap<String, String>(), false);
                            return;
                        }

                        Map<String, String> result = new HashMap<>();
                        // The keys "uid" and "token" match the ones AEDefaultChannel uses for its
                        // own login results.
                        result.put("uid", user.getUserId());
                        result.put("token", user.getToken());
                        // Saving comes before the listener call, so the listener runs only after
                        // saveUser has returned.
                        AEHelper.saveUser(user);

                        chLoginListener.onFinish(result, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        chLoginListener.onFinish(new HashMap<String, String>(), false);
                    }
                });

    }

    /**
     * Adds the payment fields to the caller's map, which is changed in place. "certificate" gets
     * the code, or "" when the code is null. "price" and "quantity" copy "product_amount" and
     * "buy_count" exactly as they are.
     */
    public static void chOrder(Map<String, String> map, final String payWay, final String code, final String token, final AEListener listener) {
        map.put("certificate", code == null ? "" : code);
        map.put("payWay", payWay);
        map.put("price", map.get("product_amount"));
        map.put("quantity", map.get("buy_count"));

        chOrder(map, token, listener);
    }

    /**
     * The PayParam's own map is merged over the caller's, so on a shared key its value replaces
     * the caller's. Every resulting entry then becomes a request parameter, and the token goes
     * into the header.
     */
    public static void chOrder(Map<String, String> map, String token, final AEListener chOrderListener) {
        final PayParam payParam = AEHelper.map2PayParam(map);
        map.putAll(payParam.toMap());

        final HardGameRequest request = HardGameRequest.createHardGame();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            request.put(key, map.get(key));
        }

        request.putHeader("token", token);

        HardGameHttpClient.httpClient().payment(request.buildHeader(), request.buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HJPay>() {
                    @Override
                    public void accept(HJPay hjPay) {
                        AELog.e("硬核渠道下单返回：" + hjPay.getOrderId());
                        // On success the listener receives "oid", "callback_url", "attch",
                        // "payment_url" and "product_id". An unsuccessful response or an error
                        // gives an empty map with false.
                        if (!hjPay.success()) {
                            chOrderListener.onFinish(new HashMap<String, String>(), false);
                            return;
                        }
                        Map<String, String> orderResult = new HashMap<>();
                        orderResult.put("oid", hjPay.getOrderId());
                        orderResult.put("callback_url", hjPay.getCallbackUrl());
                        orderResult.put("attch", hjPay.getAttch());
                        orderResult.put("payment_url", hjPay.getPaymentUrl());
                        orderResult.put("product_id", hjPay.getProductId());
                        chOrderListener.onFinish(orderResult, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        AELog.e("硬核渠道下单失败：" + throwable.getMessage());
                        chOrderListener.onFinish(new HashMap<String, String>(), false);
                    }
                });
    }

    /**
     * Reads the label of the context's own package through PackageManager and casts it to String.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;

        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 日志连同设备信息发到服务器
     */
    public static void uploadLog(String content) {
        // AEHttp.log posts asynchronously, so this returns before the server answers.
        AELog.e(content);
        AEHttp.log(content);
    }

    static void handleLocation(String location) {
    }

    static void handleProcessedResult(String result) {
    }
}
