/*
 * A single shared client that sends form-encoded POST calls to the hard-core login, payment, role
 * and order endpoints and returns each reply as a Publisher. The constructor builds one OkHttp
 * client and Retrofit proxy against Constants.Host() and stores the proxy in mApi, which every
 * public method forwards to unchanged. Each request first passes through
 * ChannelHttpPlugin.intercept and then through a basic logging interceptor. Callers build the
 * header and field maps themselves.
 */
package com.cytelix.game.channel.hardgame.http;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.hardgame.json.HJPay;
import com.cytelix.game.channel.hardgame.json.HJRole;
import com.cytelix.game.channel.hardgame.json.HJUser;
import com.cytelix.game.channel.http.ChannelHttpPlugin;
import com.cytelix.game.retrofit2.adapter.rxlite.RxLiteCallAdapterFactory;
import com.cytelix.game.retrofit2.converter.jackson.JacksonsConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.cytelix.game.rxlite.Publisher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.io.IOException;
import java.util.Map;

public class HardGameHttpClient {


    /**
     * Holder idiom: the JVM initializes Holder, and so constructs the client, only on the first
     * call, and builds it exactly once even under concurrent first calls.
     */
    public static final HardGameHttpClient httpClient() {
        return HardGameHttpClient.Holder.holder;
    }

    private HardGameHttpClient() {
        // The proxy is built at construction, so any instance obtained through httpClient()
        // already has a usable mApi.
        initOkHttpClientAndRetrofit2(Constants.Host());
    }

    /**
     * Replaced as a whole by each initOkHttpClientAndRetrofit2 call, so requests made after a
     * re-init go to the new host.
     */
    private Api mApi;

    public void initOkHttpClientAndRetrofit2(String host) {
        // Application interceptors run in the order they are added. The plugin therefore sees each
        // request first, and a response it returns without proceeding never reaches the logging
        // interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return ChannelHttpPlugin.intercept(chain);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        // Retrofit requires the base URL to end with '/' so that relative paths such as
        // "v2/hardcore/login" append to it. Converter factories are asked in the order added, so
        // Jackson is offered each type before Scalars.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        mApi = retrofit.create(Api.class);
    }

    /**
     * 账号登录
     */
    public Publisher<HJUser> login(Map<String, String> header, Map<String, String> params) {
        return mApi.login(header, params);
    }

    /**
     * 支付开始-发起请求
     */
    public Publisher<HJPay> payment(Map<String, String> header, Map<String, String> params) {
        return mApi.payment(header, params);
    }

    /**
     * 上传角色信息-进入游戏
     */
    public Publisher<HJRole> role(Map<String, String> header, Map<String, String> params) {
        return mApi.role(header, params);
    }


    /**
     * 支付订单提交
     */
    public Publisher<HJPay> order(Map<String, String> header, Map<String, String> params) {
        return mApi.order(header, params);
    }

    /**
     * 华为SDK支付回调通知
     */
    public Publisher<HJPay> huaweiorder(Map<String, String> header, Map<String, String> params) {
        return mApi.huaweiorder(header, params);
    }


    interface Api {

        //登录接口
        @POST("v2/hardcore/login")
        @FormUrlEncoded
        Publisher<HJUser> login(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        //支付接口
        @POST("v2/hardcore/payment")
        @FormUrlEncoded
        Publisher<HJPay> payment(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        //角色信息接口
        @POST("v2/hardcore/role-info")
        @FormUrlEncoded
        Publisher<HJRole> role(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        //支付订单提交
        @POST("v2/hardcore/ysdk/pay")
        @FormUrlEncoded
        Publisher<HJPay> order(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        //华为支付订单通知
        @POST("/v2/server/payment-nofity/huawei/async")
        @FormUrlEncoded
        Publisher<HJPay> huaweiorder(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    }

    /**
     * Holds the lazily created singleton returned by httpClient().
     */
    private static final class Holder {
        private static final HardGameHttpClient holder = new HardGameHttpClient();
    }
}
