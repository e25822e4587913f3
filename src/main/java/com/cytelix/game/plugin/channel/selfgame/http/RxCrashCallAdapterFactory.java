/*
 * A Retrofit call-adapter factory that gives RxCrashCallAdapter to service methods returning a
 * parameterized Publisher, passing the type argument as the response type.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import com.cytelix.game.rxlite.Publisher;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class RxCrashCallAdapterFactory extends CallAdapter.Factory {
    public static CallAdapter.Factory create() {
        return new RxCrashCallAdapterFactory();
    }

    private RxCrashCallAdapterFactory() {

    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(type);
        Type responseType;
        if (type instanceof ParameterizedType) {
            responseType = getParameterUpperBound(0, (ParameterizedType) type);
            if (rawType == Publisher.class) {
                return new RxCrashCallAdapter<>(responseType);
            }
        }
        // Null tells Retrofit to try the next factory, which covers non-Publisher returns and a
        // raw Publisher with no type argument.
        return null;
    }


}
