/*
 * Adapts each Retrofit Call into its own PublisherEx, so every Api method invocation yields a new
 * publisher over a new call.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import com.cytelix.game.rxlite.Publisher;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * 把 retrofit 的 Call 交给 PublisherEx，由它在主线程回调并上报 500 错误。
 */
public class RxCrashCallAdapter<R> implements CallAdapter<R, Publisher<R>> {
    private final Type responseType;

    RxCrashCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    /**
     * Retrofit uses this type to choose the converter for the response body.
     */
    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Publisher<R> adapt(Call<R> call) {
        return new PublisherEx<>(call);
    }
}
