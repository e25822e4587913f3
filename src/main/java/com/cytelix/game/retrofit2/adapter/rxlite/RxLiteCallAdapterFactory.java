/*
 * Plugs into Retrofit so that service methods declared as returning Publisher<T> get a Publisher
 * wrapping the unexecuted Call. Nothing runs until subscribe.
 */
package com.cytelix.game.retrofit2.adapter.rxlite;

import com.cytelix.game.rxlite.Publisher;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 让接口方法返回 Publisher<T>
 */
public class RxLiteCallAdapterFactory extends CallAdapter.Factory {
    public static CallAdapter.Factory create() {
        return new RxLiteCallAdapterFactory();
    }

    private RxLiteCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory. A raw Publisher without a
        // type argument is refused as well.
        if (getRawType(type) != Publisher.class || !(type instanceof ParameterizedType)) {
            return null;
        }
        // T becomes the body type handed to the converter, so Publisher<? extends Foo> yields Foo.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) type);
        return new CallAdapter<Object, Publisher<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Publisher<Object> adapt(Call<Object> call) {
                return new Publisher<>(call);
            }
        };
    }
}
