/*
 * Wraps one OkHttpClient and one Retrofit interface so each endpoint becomes a method returning a
 * Publisher of its typed JSON result. Each method builds a RequestMap through request(token) and
 * adds form fields. It then passes the endpoint path, headers and body to a generic Api method
 * chosen by result type. The returned Publisher is not started here; callers subscribe to it,
 * except listen, which subscribes itself. A single instance is created lazily through Holder and
 * shared by every caller.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.http.ChannelHttpPlugin;
import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.json.JsonClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonDiscount;
import com.cytelix.game.plugin.channel.selfgame.json.JsonGift;
import com.cytelix.game.plugin.channel.selfgame.json.JsonHeartBeat;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrder;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrderList;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPayWay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.request.RequestMap;
import com.cytelix.game.retrofit2.converter.jackson.JacksonsConverterFactory;
import com.cytelix.game.rxlite.Publisher;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 自发行渠道的接口客户端。结构同 ChannelHttpClient，回调经 RxCrashCallAdapterFactory 交给 PublisherEx。
 * 需要登录的接口把 token 放在请求头 token 里。
 */
public class HttpClient {

    /**
     * Returns the single instance. The nested Holder class is only initialized, and the client
     * only built, on the first call.
     */
    public static HttpClient manager() {
        return Holder.holder;
    }

    private final OkHttpClient mClient;
    private final Api mApi;

    private HttpClient() {
        // ChannelHttpPlugin.intercept runs first on every request; then the logging interceptor
        // records request and response lines at BASIC level.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> ChannelHttpPlugin.intercept(chain))
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        // The call adapter factory lets Api methods return Publisher. Retrofit asks converter
        // factories in the order they were added, so the Jackson factory is consulted before the
        // scalar one. Endpoint paths have no leading slash, so they resolve relative to the base
        // URL from Constants.Host().
        mApi = new Retrofit.Builder()
                .baseUrl(Constants.Host())
                .addCallAdapterFactory(RxCrashCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(mClient)
                .build()
                .create(Api.class);
    }

    /**
     * Returns the same client as getOkHttpClient, with the same interceptors.
     */
    public OkHttpClient getRetrofitClient() {
        return mClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /**
     * Every request starts from ChannelRequest.create(). The token header is added only when a
     * token is given, so the login, register, listen, download-state and ads-event calls send
     * none.
     */
    private static RequestMap request(String token) {
        RequestMap request = ChannelRequest.create();
        if (token != null) request.putHeader("token", token);
        return request;
    }

    /**
     * 埋点上报，发出即可，结果不用。
     */
    public void listen(String event, String value, String extra) {
        // Subscribing with two empty consumers starts the call at once; both the reply and any
        // error are discarded.
        RequestMap r = request(null).put("event", event).put("value", value).put("extra", extra);
        mApi.post(Api.LISTEN, r.buildHeader(), r.buildBody()).subscribe(new Consumer<JsonCode>() {
            @Override
            public void accept(JsonCode jsonCode) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    public Publisher<JsonUser> login(String username, String password) {
        // Login and register send username and password as form fields with no token header, and
        // both return JsonUser through the user method.
        RequestMap r = request(null).put("username", username).put("password", password);
        return mApi.user(Api.LOGIN, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonUser> unionIdLogin(String unionId) {
        RequestMap r = request(null).put("unionId", unionId);
        return mApi.user(Api.UNION_LOGIN, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonUser> nameRegister(String username, String password) {
        RequestMap r = request(null).put("username", username).put("password", password);
        return mApi.user(Api.REGISTER, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> submitRole(String userId, String token, Map<String, String> role) {
        // Adds every entry of role to the form and then uid; the token goes in the header.
        RequestMap r = request(token).put(role).put("uid", userId);
        return mApi.post(Api.ROLE, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> exit(String token) {
        RequestMap r = request(token);
        return mApi.post(Api.EXIT, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonHeartBeat> heartBeat(String uid, String token) {
        RequestMap r = request(token).put("uid", uid);
        return mApi.heartBeat(Api.HEART_BEAT, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> downloadState(String uid, int state) {
        // Form fields are strings, so the int state is converted to its decimal text; for example,
        // 2 is sent as "2".
        RequestMap r = request(null).put("uid", uid).put("state", "" + state);
        return mApi.post(Api.DOWNLOAD_STATE, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> getBindMobileCode(String mobile, String token) {
        RequestMap r = request(token).put("mobile", mobile);
        return mApi.post(Api.MOBILE_CODE, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> bindMobile(String mobile, String code, String token) {
        RequestMap r = request(token).put("mobile", mobile).put("code", code);
        return mApi.post(Api.MOBILE_BIND, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> realName(String name, String idcard, String token) {
        // The card number is sent under the field name idNo.
        RequestMap r = request(token).put("name", name).put("idNo", idcard);
        return mApi.post(Api.REAL_NAME, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> cancelOrder(String token, String orderId) {
        RequestMap r = request(token).put("oid", orderId);
        return mApi.post(Api.ORDER_CANCEL, r.buildHeader(), r.buildBody());
    }

    /**
     * payment, platfromCoinOrder and postAdsInfo take an already built ChannelRequest, so their
     * fields and headers come entirely from the caller.
     */
    public Publisher<JsonPay> payment(ChannelRequest request) {
        return mApi.pay(Api.PAYMENT, request.buildHeader(), request.buildBody());
    }

    /**
     * Reuses the oid of an existing order and returns JsonPay like payment.
     */
    public Publisher<JsonPay> continuePayment(String token, String orderId) {
        RequestMap r = request(token).put("oid", orderId);
        return mApi.pay(Api.PAYMENT_CONTINUE, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonOrder> queryPayment(String token, String orderId) {
        RequestMap r = request(token).put("oid", orderId);
        return mApi.order(Api.PAYMENT_QUERY, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonPay> platfromCoinOrder(ChannelRequest request) {
        return mApi.pay(Api.PLATFROM_COIN, request.buildHeader(), request.buildBody());
    }

    /**
     * Both price lookups pass productAmount unchanged under the field name price. getPayDiscount
     * goes to the payment coupons endpoint, while getDiscount lists coupons without a price.
     */
    public Publisher<JsonDiscount> getPayDiscount(String token, String productAmount) {
        RequestMap r = request(token).put("price", productAmount);
        return mApi.discount(Api.PAY_COUPON, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonPayWay> getPayWay(String token, String productAmount) {
        RequestMap r = request(token).put("price", productAmount);
        return mApi.payWay(Api.PAY_WAY, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonDiscount> getDiscount(String token) {
        RequestMap r = request(token);
        return mApi.discount(Api.COUPON_LIST, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonGift> getGiftList(String token) {
        RequestMap r = request(token);
        return mApi.gift(Api.GIFT_LIST, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonGift> deliverGift(String token, int giftId) {
        // giftId is converted to decimal text for the form, the same way as state and code.
        RequestMap r = request(token).put("giftId", "" + giftId);
        return mApi.gift(Api.GIFT_DELIVER, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonPay> postAdsInfo(ChannelRequest request) {
        return mApi.pay(Api.ADS_ORDER, request.buildHeader(), request.buildBody());
    }

    public Publisher<JsonCode> sendAdsError(String orderId, int code, String msg) {
        // No token is sent. The error is keyed by oid, with the int code converted to text.
        RequestMap r = request(null).put("oid", orderId).put("code", "" + code).put("message", msg);
        return mApi.post(Api.ADS_EVENT, r.buildHeader(), r.buildBody());
    }

    /**
     * page is passed through as a string with no check. The list calls return JsonOrderList and
     * JsonClient for the caller to read.
     */
    public Publisher<JsonOrderList> orderList(String token, String page) {
        RequestMap r = request(token).put("page", page);
        return mApi.orderList(Api.ORDER_LIST, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonClient> clientMessages(String token, String page) {
        RequestMap r = request(token).put("page", page);
        return mApi.client(Api.CLIENT_LIST, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> sendMessage(String token, String text) {
        RequestMap r = request(token).put("content", text);
        return mApi.post(Api.CLIENT_SEND, r.buildHeader(), r.buildBody());
    }

    public Publisher<JsonCode> sendPicture(String token, File file) {
        RequestMap r = request(token);
        return mApi.upload(Api.CLIENT_PICTURE, r.buildHeader(), MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file)));
    }

    public Publisher<JsonCode> resetPassword(String token, String oldPassword, String newPassword) {
        // The new password goes in the field password and the current one in oldPassword.
        RequestMap r = request(token).put("oldPassword", oldPassword).put("password", newPassword);
        return mApi.post(Api.RESET_PASSWORD, r.buildHeader(), r.buildBody());
    }

    /**
     * Every method posts to a relative path passed at call time, and encoded = true keeps the
     * slashes in values like v2/own/mobile/code from being escaped. The methods differ only in the
     * JSON type they return. Adding an endpoint means adding a path constant and reusing the
     * method with the right result type.
     */
    interface Api {
        String LISTEN = "v2/own/event";
        String LOGIN = "v2/own/login";
        String UNION_LOGIN = "v2/own/union-login";
        String REGISTER = "v2/own/register";
        String ROLE = "v2/own/role-info";
        String EXIT = "v2/own/exit";
        String HEART_BEAT = "v2/own/heartbeat";
        String DOWNLOAD_STATE = "v2/own/download-state";
        String MOBILE_CODE = "v2/own/mobile/code";
        String MOBILE_BIND = "v2/own/mobile/bind";
        String REAL_NAME = "v2/own/real-name";
        String ORDER_CANCEL = "v2/own/order/cancel";
        String PAYMENT = "v2/own/payment";
        String PAYMENT_CONTINUE = "v2/own/payment/continue";
        String PAYMENT_QUERY = "v2/own/payment/query";
        /**
         * This path lies outside v2/own, unlike the others.
         */
        String PLATFROM_COIN = "v2/platfromcoin/generate";
        String PAY_COUPON = "v2/own/payment/coupons";
        String PAY_WAY = "v2/own/payment/way";
        String COUPON_LIST = "v2/own/coupons";
        String GIFT_LIST = "v2/own/gifts";
        String GIFT_DELIVER = "v2/own/gift/deliver";
        String ADS_ORDER = "v2/own/ads/order";
        String ADS_EVENT = "v2/own/ads/event";
        String ORDER_LIST = "v2/own/orders";
        String CLIENT_LIST = "v2/own/client/messages";
        String CLIENT_SEND = "v2/own/client/send";
        String CLIENT_PICTURE = "v2/own/client/picture";
        String RESET_PASSWORD = "v2/own/password";

        /**
         * Form-encoded POST: the map from buildHeader() becomes HTTP headers, and the map from
         * buildBody() becomes the url-encoded body.
         */
        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonCode> post(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonUser> user(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonHeartBeat> heartBeat(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonPay> pay(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonOrder> order(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonPayWay> payWay(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonDiscount> discount(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonGift> gift(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonOrderList> orderList(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST("{path}")
        @FormUrlEncoded
        Publisher<JsonClient> client(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        /**
         * Multipart instead of form-encoded, since a file part cannot travel in a url-encoded
         * body.
         */
        @POST("{path}")
        @Multipart
        Publisher<JsonCode> upload(@retrofit2.http.Path(value = "path", encoded = true) String path, @HeaderMap Map<String, String> headers, @Part MultipartBody.Part file);
    }

    /**
     * The JVM initializes this class only once, on first access from manager(), so exactly one
     * HttpClient is built even with concurrent callers.
     */
    private static final class Holder {
        private static final HttpClient holder = new HttpClient();
    }
}
