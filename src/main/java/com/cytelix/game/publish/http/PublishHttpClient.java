/*
 * Builds a single Retrofit client for the publish backend and exposes one method per endpoint,
 * each returning a Publisher of the parsed reply. Every call first creates a PublishRequest tagged
 * with a mark. It then merges any caller-supplied headers and fields into that request and passes
 * its built header and body maps to the matching Api method. All traffic goes through the
 * reflective plugin interceptor and then a body-level logger. The two meta-data key constants are
 * read by PublishRequest when it fills in device headers.
 */
package com.cytelix.game.publish.http;

import com.cytelix.game.Constants;
import com.cytelix.game.publish.json.PJActive;
import com.cytelix.game.publish.json.PJInit;
import com.cytelix.game.publish.json.PJPay;
import com.cytelix.game.publish.json.PJRole;
import com.cytelix.game.publish.json.PJUser;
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
import retrofit2.http.QueryMap;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class PublishHttpClient {

    /**
     * Lazy holder idiom: the JVM initialises Holder, and so builds the client, exactly once on the
     * first call here, without explicit locking.
     */
    public static final PublishHttpClient httpClient() {
        return Holder.holder;
    }

    private static final class Holder {
        private static final PublishHttpClient holder = new PublishHttpClient();
    }

    /**
     * Set once in the constructor and never reassigned, so every call shares the same OkHttp
     * client and base URL.
     */
    private Api mApi;

    private PublishHttpClient() {
        // The host is read only here, so a host changed later through Constants has no effect on
        // this instance.
        initOkHttpClientAndRetrofit2(Constants.Publish.getHost());
    }

    private void initOkHttpClientAndRetrofit2(String baseUrl) {
        // Built but never installed on the client; default certificate checks apply.
        TrustManager[] managers = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };
        // Interceptors run in the order they are added, so the plugin hook sees each request
        // first. If it returns its own response without proceeding, the logging interceptor never
        // runs for that call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return PublishHttpPlugin.intercept(chain);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
        // Retrofit asks converter factories in registration order, so the Jackson converter gets
        // the first chance at every body type and the scalars converter only handles types it
        // declines.
        mApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(Api.class);
    }

    /**
     * The paths are relative and resolve against the base URL; Retrofit's builder rejects a base
     * URL that lacks a trailing slash.
     */
    private interface Api {
        String URL_INIT         = "v2/publish/android/init";
        String URL_ACTIVE       = "v2/publish/active";
        String URL_LOGIN        = "v2/publish/login";
        String URL_SUBMIT_ROLE  = "v2/publish/role-info";
        String URL_START_PAY    = "v2/publish/pay-order/generate";

        @GET(URL_INIT)
        Publisher<PJInit>   init    (@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> info);

        @FormUrlEncoded
        @POST(URL_ACTIVE)
        Publisher<PJActive> active  (@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> info);

        @FormUrlEncoded
        @POST(URL_LOGIN)
        Publisher<PJUser>   login   (@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST(URL_SUBMIT_ROLE)
        Publisher<PJRole>   role    (@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST(URL_START_PAY)
        Publisher<PJPay>    pay     (@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);
    }

    /**
     * Init and active send only what PublishRequest gathers itself; no caller data is merged in.
     */
    public Publisher<PJInit> init() {
        PublishRequest request = PublishRequest.create("publish-init");
        return mApi.init(request.buildHeader(), request.buildBody());
    }

    public Publisher<PJActive> active() {
        PublishRequest request = PublishRequest.create("publish-active");
        return mApi.active(request.buildHeader(), request.buildBody());
    }

    /**
     * The caller's maps are merged in before buildHeader and buildBody are called, so they are
     * sent alongside the request's own entries.
     */
    public Publisher<PJUser> login(Map<String, String> header, Map<String, String> body) {
        PublishRequest request = PublishRequest.create("publish-login");
        request.putHeader(header);
        request.put(body);
        return mApi.login(request.buildHeader(), request.buildBody());
    }

    public Publisher<PJRole> role(Map<String, String> header, Map<String, String> body) {
        PublishRequest request = PublishRequest.create("publish-role");
        request.putHeader(header);
        request.put(body);
        return mApi.role(request.buildHeader(), request.buildBody());
    }

    public Publisher<PJPay> pay(Map<String, String> header, Map<String, String> body) {
        PublishRequest request = PublishRequest.create("publish-pay");
        request.putHeader(header);
        request.put(body);
        return mApi.pay(request.buildHeader(), request.buildBody());
    }

    /**
     * Meta-data key under which the game id is looked up; PublishRequest sends its value as the
     * gameid header, with an empty string as the default.
     */
    public static final String GAME_ID = "com.cytelix.game.id";

    /**
     * Meta-data key for the package id, which PublishRequest sends as the pkgid header, again with
     * an empty default.
     */
    public static final String PKG_ID = "com.cytelix.game.package.id";

}
