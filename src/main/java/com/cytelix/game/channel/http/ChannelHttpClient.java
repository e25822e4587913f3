/*
 * A single shared client for the generic channel endpoints: a host lookup, channel init and
 * activation, and order creation. Each call builds a ChannelRequest for its action, sets the
 * package id header, and hands the built header and body maps to a Retrofit proxy. The proxy's
 * OkHttp client routes every request through ChannelHttpPlugin.intercept before logging. The
 * isHardGame flag picks which path family init and activation use.
 */
package com.cytelix.game.channel.http;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.json.CJActive;
import com.cytelix.game.channel.json.CJHost;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.channel.json.CJOrder;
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
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.io.IOException;
import java.util.Map;

public class ChannelHttpClient {

    /**
     * The first call triggers Holder initialization, which constructs the one instance.
     */
    public static final ChannelHttpClient httpClient() {
        return Holder.holder;
    }

    private ChannelHttpClient() {
        initOkHttpClientAndRetrofit2(Constants.Host());
    }

    private Api mApi;

    /**
     * Public so that the base host can be switched. Each call builds a fresh client and proxy and
     * replaces mApi.
     */
    public void initOkHttpClientAndRetrofit2(String host) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return ChannelHttpPlugin.intercept(chain);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        mApi = retrofit.create(Api.class);
    }

    public Publisher<CJHost> host(String host) {
        return mApi.host(host + "/data.json");
    }

    /**
     * 频道初始化
     *
     */
    public Publisher<CJInit> init(String packageId, boolean isHardGame) {
        // The action name is passed to ChannelRequest before the headers are filled in.
        ChannelRequest request = ChannelRequest.create("channel-init");
        request.putHeader("pkgid", packageId);
        // init is a GET with @QueryMap, so the body fields travel as query parameters. For
        // example, isHardGame true gives "v2/hardcore/android/init".
        return mApi.init(isHardGame ? "hardcore" : "own", request.buildHeader(), request.buildBody());
    }
    
    /**
     * 频道激活
     *
     */
    public Publisher<CJActive> active(String packageId, boolean isHardGame) {
        ChannelRequest request = ChannelRequest.create("channel-active");
        request.putHeader("pkgid", packageId);
        // Same path switch as init, but activation posts its fields form-encoded.
        return mApi.active(isHardGame ? "hardcore" : "own", request.buildHeader(), request.buildBody());
    }
    
    /**
     * 渠道通知服＼XX支付＼创建订单
     *
     */
    public Publisher<CJOrder> order(String packageId, Map<String, String> header, Map<String, String> params) {
        ChannelRequest request = ChannelRequest.create("channel-order-creater");
        request.putHeader("pkgid", packageId);
        // The caller's headers and params are added after pkgid, before the header and body maps
        // are built.
        request.putHeader(header);
        request.put(params);
        return mApi.order(request.buildHeader(), request.buildBody());
    }
    
    private interface Api {

        String URL_INIT         = "v2/{field}/android/init";
        String URL_ACTIVE       = "v2/{field}/active";
        String URL_ORDER_CREATE = "v2/hardcore/order";

        //游戏HOST
        @GET
        Publisher<CJHost> host(@Url String url);

        //初始化接口
        @GET(URL_INIT)
        Publisher<CJInit> init(@Path("field") String field, @HeaderMap Map<String,String> headers, @QueryMap Map<String,String> params);
        
        //渠道激活接口
        @POST(URL_ACTIVE)
        @FormUrlEncoded
        Publisher<CJActive> active(@Path("field") String field, @HeaderMap Map<String,String> headers, @FieldMap Map<String,String> params);

        //渠道订单创建接口
        @POST(URL_ORDER_CREATE)
        @FormUrlEncoded
        Publisher<CJOrder> order(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    }

    private static final class Holder {
        private static final ChannelHttpClient holder = new ChannelHttpClient();
    }
    
    /**
     * The key under which CHParams holds the package id that ChannelRequest.device puts in the
     * "pkgid" header.
     */
    public static final String PKG_ID = "com.cytelix.game.package.id";
}
