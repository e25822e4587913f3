/*
 * Reads ad entries from the parsed init config, builds a RewardPlayer for each recognised channel
 * name, and answers SDK calls for the "advert" and "video" functions. init must run before exec:
 * it calls getAdInfos to fill mAdItems and mAdChannels, then fills mPlayers by channel name and
 * mProductPlayers by product id, and exec and processVideoExec read those maps later. A video
 * request finds the product's player and item, asks the server for an order through requestAds
 * while a loading dialog is shown, and passes the returned order data to the player. The static
 * post*Event methods turn callback event names into numeric codes and report each code for an
 * order at most once per minute.
 */
package com.cytelix.game.plugin.channel.selfgame.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.reward.channel.GDTInit;
import com.cytelix.game.plugin.channel.selfgame.reward.channel.MTInit;
import com.cytelix.game.plugin.channel.selfgame.reward.channel.TTInit;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardManager {
    /**
     * Holder-class idiom: the JVM creates the instance when player() first touches Holder, and
     * class initialisation guarantees that happens once.
     */
    private static final class Holder {
        private static final RewardManager holder = new RewardManager();
    }

    /**
     * The constructor is package-private, so code outside this package gets the shared instance
     * only through this method.
     */
    public static RewardManager player() {
        return Holder.holder;
    }

    /**
     * Assigned only after an adList was read; init uses whether it is null both as the guard for
     * building players and as its return value.
     */
    Jackson mJackson;
    /**
     * Every entry that passed AdItemInfo.isEmpty, in config order; several entries may share one
     * channel name.
     */
    List<AdItemInfo> mAdItems;
    /**
     * Channel name to appId and appKey; when names repeat, the last entry's keys win because
     * getAdInfos puts into this map in list order.
     */
    Map<String, AdChannelInfo> mAdChannels;

    RewardManager() {
    }

    /**
     * Parses the config, creates and initialises a player for each channel name, then maps each
     * item's productId to its channel's player. Returns true whenever a config list was found,
     * even if a player's init threw; that failure goes into mInitSucc instead, which makes every
     * later exec fail at once.
     */
    public boolean init(Activity activity) {
        getAdInfos();

        if (mJackson != null) {
            do {
                if (mAdChannels == null) break;
                try {
                    for (String key : mAdChannels.keySet()) {
                        AdChannelInfo adChannelInfo = mAdChannels.get(key);
                        RewardPlayer player = null;
                        // Only these three names get a player. Any other name gets none, including
                        // "gdt", which still passes AdItemInfo.isEmpty, so its products never
                        // enter mProductPlayers and a video request for them ends with the
                        // not-found message.
                        switch (key) {
                            default:
                                break;
                            case "chuanshanjia":
                                player = new TTInit();
                                break;
                            case "mintegral":
                                player = new MTInit();
                                break;
                            case "fengfei":
                                player = new GDTInit();
                                break;
                        }
                        if (player != null) {
                            try {
                                player.init(activity, adChannelInfo);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                mInitSucc = false;
                            }
                            // The player is registered even when its init threw; mInitSucc is
                            // already false by then, so exec refuses every call anyway.
                            mPlayers.put(key, player);
                        }
                    }

                    // Items whose channel has no player are skipped; if two items use the same
                    // productId, the later item's player wins.
                    for (AdItemInfo ai : mAdItems) {
                        String key = ai.name;
                        RewardPlayer player = mPlayers.get(key);
                        if (player != null) {
                            mProductPlayers.put(ai.productId, player);
                        }
                    }
                } catch (Throwable e) {
                    mInitSucc = false;
                }
            } while (false);
        }

        return mJackson != null;
    }

    /**
     * Field initialisers run at construction, before any call to init, so both maps exist even
     * though they are declared below init.
     */
    Map<String, RewardPlayer> mProductPlayers = new HashMap<>();
    Map<String, RewardPlayer> mPlayers = new HashMap<>();
    /**
     * Starts true and is only ever cleared, by a player init that threw or an exception while
     * building the maps; nothing in this class sets it back to true.
     */
    boolean mInitSucc = true;

    /**
     * Dispatches on the function name in sdkParam. "advert" answers synchronously with the product
     * list, and "video" starts an asynchronous flow whose result arrives later through succ or
     * failed. Any other function name calls neither callback.
     */
    public void exec(
            Activity activity,
            SDKParam sdkParam,
            final Consumer<SDKParam> succ,
            final Consumer<String> failed
    ) {
        LogCompat.printMethod();

        // Once init has failed, every call is refused here, including "advert", which itself needs
        // no player.
        if (!mInitSucc) {
            failed.accept("执行失败");
            return;
        }
        android.util.Log.e("TAG", sdkParam.toString());
        try {
            LogCompat.e(sdkParam.getSdkFunction());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        do {
            if (sdkParam == null) break;
            try {
                android.util.Log.e("TAG1", sdkParam.getSdkFunction());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Example for "advert": with two items whose productIds are p1 and p2 and whose maxNum
            // values are 3 and 5, the reply gains productIds [p1, p2] and maxNums ["3", "5"]. The
            // two lists line up by index, and the counts are sent as strings.
            switch (sdkParam.getSdkFunction()) {
                case "advert":
                    SDKParam sp = new SDKParam();
                    List<String> pids = new ArrayList<>();
                    List<String> mxs = new ArrayList<>();
                    for (AdItemInfo ii : mAdItems) {
                        pids.add(ii.productId);
                        mxs.add(ii.maxCount + "");
                    }
                    sp.put("productIds", pids);
                    sp.put("maxNums", mxs);
                    sdkParam.putAll(sp);
                    succ.accept(sdkParam);
                    break;
                case "video":
                    try {
                        processVideoExec(activity, sdkParam, succ, failed);
                    } catch (Throwable e) {
                        failed.accept(e.getMessage());
                    }
                    break;
            }
        } while (false);
    }

    /**
     * Needs a non-empty productId that has both a player and a matching item; each missing piece
     * ends with the same not-found message. The item's adId is copied into the params so the
     * server request carries it.
     */
    private void processVideoExec(
            Activity activity,
            SDKParam sdkParam,
            final Consumer<SDKParam> succ,
            final Consumer<String> failed
    ) {
        String pid = sdkParam.get("productId", "");
        if (!TextUtils.isEmpty(pid)) {
            final RewardPlayer player = mProductPlayers.get(pid);
            if (player == null) {
                failed.accept("未找到该商品");
                return;
            }

            AdItemInfo ii = null;
            // Linear search: the first item whose productId matches is used.
            for (AdItemInfo item : mAdItems) {
                if (item.productId.equals(pid)) {
                    ii = item;
                    break;
                }
            }

            if (ii == null) {
                failed.accept("未找到该商品");
                return;
            }

            // Example: an adId of 42 is stored as the string "42"; an entry whose config had no
            // ads id stores "0" because of the 0L default in getAdInfos.
            sdkParam.put("adId", "" + ii.adId);

            // ii is reassigned in the loop above, so it is not effectively final; the anonymous
            // Consumer below can only capture this final copy.
            final AdItemInfo finalItemInfo = ii;
            try {
                requestAds(activity, sdkParam, new Consumer<SDKParam>() {
                    @Override
                    public void accept(SDKParam param) {
                        // Runs on the main thread after the server has created the order; param
                        // already carries serverOrderInfo.
                        player.exec(activity, param, succ, failed, finalItemInfo);
                    }
                }, failed);
            } catch (Throwable e) {
                e.printStackTrace();

                failed.accept(e.getMessage());
            }
        } else {
            failed.accept("未找到该商品");
        }
    }

    /**
     * Shows the loading dialog, posts the request fields to the server, and turns the reply into
     * succ with the order data attached, or into failed with the server's message.
     */
    private void requestAds(
            final Activity activity,
            final SDKParam sdkParam,
            final Consumer<SDKParam> succ,
            final Consumer<String> failed
    ) {
        try {
            showDialog(activity);

            // Filled with the same entries as sdkParam so its accessors can supply the price and
            // product id.
            PayParam pp = new PayParam();
            pp.putAll(sdkParam);
            ChannelRequest cr = ChannelRequest.create();
            // The request body starts from every entry of sdkParam and then adds price, goodsId
            // and quantity. Any exception while building it lands in the catch at the end, which
            // hides the dialog and reports failure.
            cr.put(sdkParam.toMap())
                    .put("price", pp.getProductAmount())
                    .put("goodsId", pp.getProductId())
                    .put("quantity", pp.get("buyCount").toString())
            ;
            cr.putHeader("token", UserConfig.getToken());
            // The request runs on the io scheduler and both handlers run on the main thread, so
            // the dialog is dismissed and the caller's callbacks are invoked on the UI thread.
            HttpClient.manager()
                    .postAdsInfo(cr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonPay>() {
                        @Override
                        public void accept(JsonPay jsonPay) {
                            // The dialog is hidden on every outcome (success, a refusal from the
                            // server, or a transport error) before the caller is told.
                            hideDialog();

                            if (jsonPay.success()) {
                                // The reply's data object is attached under serverOrderInfo; the
                                // empty HashMap is the default handed to the getter.
                                Map<String, Object> serverOrder = jsonPay.get(new HashMap<String, Object>(), "data");
                                succ.accept(sdkParam.put("serverOrderInfo", serverOrder));
                            } else failed.accept(jsonPay.message());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            hideDialog();

                            failed.accept(throwable.getMessage());
                        }
                    });
        } catch (Throwable e) {
            hideDialog();
            failed.accept(e.getMessage());
        }
    }

    private AlertLoad mLoading;

    /**
     * Creates the dialog lazily for the given activity. It has a fixed title, and neither
     * back-press nor an outside touch can dismiss it, so only hideDialog closes it. Errors while
     * building or showing it are only logged.
     */
    private void showDialog(Activity activity) {
        try {
            if (mLoading == null) {
                mLoading = (AlertLoad) new AlertLoad(activity)
                        .setTitle("正在寻找广告")
                        .setBackPressable(false)
                        .setBackPressedOnTouchOutside(false);
            }
            mLoading.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            if (mLoading != null) {
                mLoading.dismiss();
            }
            // Dropping the reference after dismissing means the next request builds a new dialog
            // for the activity it is given, instead of reusing one tied to an earlier activity.
            mLoading = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the init response from JacksonManager, trying CJInit first and then a class loaded by
     * name; if neither is present it returns without touching the fields. The three fields are
     * assigned together only when an adList was found, so a config without adList also leaves
     * mJackson null and makes init return false.
     */
    private void getAdInfos() {
        try {
            Jackson jackson = JacksonManager.manager().get(CJInit.class);
            if (jackson == null) {
                // Class.forName throws ClassNotFoundException when the class is not packaged,
                // which ends parsing through the catch at the bottom.
                Class cls = Class.forName("com.cytelix.game.publish.json.PJInit");
                jackson = JacksonManager.manager().get(cls);
            }
            if (jackson == null) return;

            List<AdItemInfo> adItems = new ArrayList<>();
            Map<String, AdChannelInfo> adChannels = new HashMap<>();
            List<Map<String, Object>> list = jackson.get(new ArrayList<Map<String, Object>>(), "data", "adList");
            if (list != null) {
                // Example: the entry {position:"p1", maxNum:3, platform:{name:"mintegral",
                // config:{appId:"a", appKey:"k"}, ads:{id:42, codeId:"c"}}} becomes an item with
                // productId p1, maxCount 3, showStyle 1, adId 42, and codeKey "" because ads has
                // no key.
                for (Map<?, ?> map : list) {
                    AdJson item = new AdJson();
                    item.container = (Map<String, Object>) map;

                    AdItemInfo ii = new AdItemInfo();
                    ii.name = item.get("", "platform", "name");
                    ii.appId = item.get("", "platform", "config", "appId");
                    ii.appKey = item.get("", "platform", "config", "appKey");
                    ii.codeId = item.get("", "platform", "ads", "codeId");
                    ii.codeKey = item.get("", "platform", "ads", "key");
                    // Defaults when a field is absent: showStyle 1 and maxCount 0. The Integer
                    // defaults also make AdJson.get convert JSON numbers of any numeric type to
                    // int.
                    ii.showStyle = item.get(1, "showStyle");
                    ii.maxCount = item.get(0, "maxNum");
                    ii.productId = item.get("", "position");
                    // The long literal default makes AdJson.get return a Long, so an id parsed as
                    // an Integer is still converted instead of falling back to the default.
                    ii.adId = item.get(0l, "platform", "ads", "id");
                    // An entry that fails its channel's completeness check is dropped together
                    // with its channel info.
                    if (!ii.isEmpty()) {
                        adItems.add(ii);

                        AdChannelInfo ac = new AdChannelInfo();
                        ac.appId = ii.appId;
                        ac.appKey = ii.appKey;
                        ac.name = ii.name;
                        adChannels.put(ii.name, ac);
                    }
                }

                mAdItems = adItems;
                mAdChannels = adChannels;
                mJackson = jackson;
            }
        } catch (Throwable e) {
            // missing or malformed ad config leaves the manager uninitialised
        }
    }

    /**
     * Wraps one adList entry and reads nested values by key path, converting the type according to
     * the default value.
     */
    public static class AdJson {
        Map<String, Object> container;

        public final Map<String, Object> getContainer() {
            return container;
        }

        /**
         * @param defaultValue 默认值，同时决定返回值的类型
         */
        @SuppressWarnings("unchecked")
        public final <T> T get(T defaultValue, String... paths) {
            // Each key is looked up in the current map, and the walk descends only when the value
            // is itself a map; a non-map value partway along leaves the walk on the same map, so
            // the remaining keys are read there. The result is the last key's value. Example:
            // get("", "platform", "name") on {platform:{name:"x"}} returns "x"; an empty path or
            // an absent key returns the default.
            try {
                Map<String, Object> temp = container;
                int length = paths.length;
                Object obj = null;
                for (int i = 0; i < length; i++) {
                    obj = temp.get(paths[i]);
                    if (obj instanceof Map) {
                        temp = (Map<String, Object>) obj;
                    }
                }
                if (obj != null) {
                    // Numbers are converted to the default's boxed type: a Double 3.0 with default
                    // 0 returns Integer 3, narrowed as intValue does. A numeric value with a
                    // non-numeric default, such as a String, returns null rather than the default.
                    if (obj instanceof Number) {
                        if (defaultValue instanceof Float) {
                            return (T) ((Float) ((Number) obj).floatValue());
                        }
                        if (defaultValue instanceof Integer) {
                            return (T) ((Integer) ((Number) obj).intValue());
                        }
                        if (defaultValue instanceof Double) {
                            return (T) ((Double) ((Number) obj).doubleValue());
                        }
                        if (defaultValue instanceof Long) {
                            return (T) ((Long) ((Number) obj).longValue());
                        }
                        if (defaultValue instanceof Byte) {
                            return (T) ((Byte) ((Number) obj).byteValue());
                        }
                        if (defaultValue instanceof Short) {
                            return (T) ((Short) ((Number) obj).shortValue());
                        }
                        return null;
                    }

                    // Non-numeric values are returned only when their runtime class name exactly
                    // equals the default's; for example, a Boolean value with a String default
                    // falls through to the default. A null default accepts any value.
                    if (defaultValue != null) {
                        String type1 = obj.getClass().getName();
                        String type2 = defaultValue.getClass().getName();
                        if (type1.equals(type2)) {
                            return (T) obj;
                        }
                    } else return (T) obj;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }

    /**
     * One usable ad entry from the config; productId comes from the entry's position and is the
     * key used to route video requests.
     */
    public static class AdItemInfo {
        public String productId;
        public int showStyle;
        public int maxCount;
        public String codeId;
        public String codeKey;
        public String appKey;
        public String appId;
        public String name;
        public long adId;

        /**
         * Returns true for anything unusable: an empty or unknown channel name, or a recognised
         * name missing a required field. The required fields differ by channel: "mintegral" also
         * needs appKey, while "fengfei" and "gdt" do not need a productId.
         */
        public boolean isEmpty() {
            switch (this.name) {
                case "mintegral":
                    return TextUtils.isEmpty(this.name)
                            || TextUtils.isEmpty(appId)
                            || TextUtils.isEmpty(appKey)
                            || TextUtils.isEmpty(codeId)
                            || TextUtils.isEmpty(productId);
                case "chuanshanjia":
                    return TextUtils.isEmpty(this.name)
                            || TextUtils.isEmpty(appId)
                            || TextUtils.isEmpty(codeId)
                            || TextUtils.isEmpty(productId);
                case "fengfei":
                case "gdt":
                    return TextUtils.isEmpty(this.name)
                            || TextUtils.isEmpty(appId)
                            || TextUtils.isEmpty(codeId)
                    ;
            }
            return true;
        }
    }

    /**
     * Init data for one channel, passed to RewardPlayer.init; getAdInfos builds it from each item,
     * so the last item with a given name supplies it.
     */
    public static class AdChannelInfo {
        public String appKey;
        public String appId;
        public String name;
    }

    /**
     * For each orderId and each event code, the time in milliseconds of the last report; entries
     * are only added or overwritten, never removed here.
     */
    private static Map<String, Map<Integer, Long>> mTtOrderTimeMap = new HashMap<>();

    /**
     * Maps an event name to a code from 101 to 117 and reports it to the server for the order, at
     * most once per code per order per minute. An unknown name leaves code at -1 and returns
     * before anything is recorded.
     */
    public static void postEvent(String orderId, String event) {
        try {
            int code = -1;
            switch (event) {
                case "onError":
                    code = 101;
                    break;
                case "onRewardVideoCached":
                    code = 102;
                    break;
                case "onRewardVideoAdLoad":
                    code = 103;
                    break;
                case "onAdShow":
                    code = 104;
                    break;
                case "onAdVideoBarClick":
                    code = 105;
                    break;
                case "onAdClose":
                    code = 106;
                    break;
                case "onVideoComplete":
                    code = 107;
                    break;
                case "onVideoError":
                    code = 108;
                    break;
                case "onRewardVerify":
                    code = 109;
                    break;
                case "onSkippedVideo":
                    code = 110;
                    break;
                case "onIdle":
                    code = 111;
                    break;
                case "onDownloadActive":
                    code = 112;
                    break;
                case "onDownloadPaused":
                    code = 113;
                    break;
                case "onDownloadFailed":
                    code = 114;
                    break;
                case "onDownloadFinished":
                    code = 115;
                    break;
                case "onInstalled":
                    code = 116;
                    break;
                case "onRewardVerifyFalse":
                    code = 117;
                    break;
            }
            if (code <= 0) return;
            Map<Integer, Long> map = mTtOrderTimeMap.get(orderId);
            if (map == null) {
                map = new HashMap<>();
                mTtOrderTimeMap.put(orderId, map);
            }
            Long lt = map.get(code);
            long ct = System.currentTimeMillis();
            // Example: onAdShow for order o1 at t=0 is sent and stored; a repeat at t=30000 ms is
            // dropped without updating the stored time; one at t=61000 ms is more than 60000 ms
            // later, so it is sent and restarts the window. A stored 0 counts as no entry.
            if (lt == null || lt == 0 || ct - lt > 1000l * 60) {
                map.put(code, ct);
            } else return;

            LogCompat.e(event);

            // An empty orderId still has its timestamp recorded above but is never sent; code is
            // already positive at this point.
            if (TextUtils.isEmpty(orderId) || code <= 0) return;
            // The server reply and any error are both ignored; nothing waits on this call.
            HttpClient.manager()
                    .sendAdsError(orderId, code, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonCode>() {
                        @Override
                        public void accept(JsonCode jsonCode) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept apart from the other two throttle maps, with the same layout of order id to code to
     * last report time.
     */
    private static Map<String, Map<Integer, Long>> mMtOrderTimeMap = new HashMap<>();

    /**
     * Same flow as postEvent, with codes 201 to 209. There is no early return for unknown names
     * here, so an unknown event stores a timestamp under -1 and is then stopped by the code check
     * before anything is sent.
     */
    public static void postMtEvent(String orderId, String event) {
        try {
            int code = -1;
            switch (event) {
                case "onLoadSuccess":
                    code = 201;
                    break;
                case "onVideoLoadSuccess":
                    code = 202;
                    break;
                case "onVideoLoadFail":
                    code = 203;
                    break;
                case "onShowFail":
                    code = 204;
                    break;
                case "onAdShow":
                    code = 205;
                    break;
                case "onAdClose":
                    code = 206;
                    break;
                case "onVideoAdClicked":
                    code = 207;
                    break;
                case "onVideoComplete":
                    code = 208;
                    break;
                case "onEndcardShow":
                    code = 209;
                    break;
            }

            Map<Integer, Long> map = mMtOrderTimeMap.get(orderId);
            if (map == null) {
                map = new HashMap<>();
                mMtOrderTimeMap.put(orderId, map);
            }
            Long lt = map.get(code);
            long ct = System.currentTimeMillis();
            if (lt == null || lt == 0 || ct - lt > 1000l * 60) {
                map.put(code, ct);
            } else return;

            LogCompat.e(event);

            if (TextUtils.isEmpty(orderId) || code <= 0) return;
            HttpClient.manager()
                    .sendAdsError(orderId, code, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonCode>() {
                        @Override
                        public void accept(JsonCode jsonCode) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Throttle map for postGdtEvent, with the same layout as the other two.
     */
    private static Map<String, Map<Integer, Long>> mGdtOrderTimeMap = new HashMap<>();

    /**
     * Same flow as postEvent, with codes 301 to 311; an unknown name returns before anything is
     * recorded.
     */
    public static void postGdtEvent(String orderId, String event) {
        try {
            /*  code 说明
            301	广告加载成功
            302	广告过期
            303	广告已展示
            304	视频缓存成功
            305	广告展示
            306	视频广告曝光回调
            307	视频广告达到激励条件
            308	视频广告点击
            309	视频播放完成
            310	视频广告关闭
            311	广告播放错误回调
             */
            int code = -1;
            switch (event) {
                case "onAdLoad":
                    code = 301;
                    break;
                case "adExpire":
                    code = 302;
                    break;
                case "adIsShown":
                    code = 303;
                    break;
                case "onVideoCached":
                    code = 304;
                    break;
                case "onADShow":
                    code = 305;
                    break;
                case "onADExpose":
                    code = 306;
                    break;
                case "onReward":
                    code = 307;
                    break;
                case "onADClick":
                    code = 308;
                    break;
                case "onVideoComplete":
                    code = 309;
                    break;
                case "onADClose":
                    code = 310;
                    break;
                case "onError":
                    code = 311;
                    break;
            }
            if (code <= 0) return;
            Map<Integer, Long> map = mGdtOrderTimeMap.get(orderId);
            if (map == null) {
                map = new HashMap<>();
                mGdtOrderTimeMap.put(orderId, map);
            }
            Long lt = map.get(code);
            long ct = System.currentTimeMillis();
            if (lt == null || lt == 0 || ct - lt > 1000l * 60) {
                map.put(code, ct);
            } else return;

            LogCompat.e(event);

            if (TextUtils.isEmpty(orderId) || code <= 0) return;
            HttpClient.manager()
                    .sendAdsError(orderId, code, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonCode>() {
                        @Override
                        public void accept(JsonCode jsonCode) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
