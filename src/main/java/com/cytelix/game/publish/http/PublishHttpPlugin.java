/*
 * Forwards interceptor, signing, encryption and extension calls by reflection to static methods of
 * a plugin class looked up by name. This lets the module compile and run whether or not that class
 * is present. Each call swallows any failure by printing the stack trace and returning a neutral
 * fallback.
 */
package com.cytelix.game.publish.http;

import org.joor.Reflect;
import com.cytelix.game.request.RequestMap;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

final class PublishHttpPlugin {

    private static final String PLUGIN_CLASS_NAME = "com.cytelix.plugin.publish.okhttp.HttpPlugin";

    public static Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            // If the plugin returns null or the call throws, the request proceeds down the chain
            // unchanged.
            Response response = Reflect.on(PLUGIN_CLASS_NAME).call("intercept", chain).get();
            if (response != null) {
                return response;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return chain.proceed(chain.request());
    }

    public static void update(RequestMap body) {
        try {
            // The plugin may change the request map in place; its return value is ignored.
            Reflect.on(PLUGIN_CLASS_NAME).call("update", body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String sign(String body) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("sign", body).get();
        } catch (Throwable e) {
            e.printStackTrace();
            // Returning an empty string on failure lets callers test the result with isEmpty
            // instead of catching an exception.
            return "";
        }
    }

    public static String encrypt(Map<String, String> body) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("encrypt", body).get();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String body) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("decrypt", body).get();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Object extension(String key, Object value) {
        try {
            return Reflect.on(PLUGIN_CLASS_NAME).call("extension", key, value).get();
        } catch (Throwable e) {
            e.printStackTrace();
            // Null is the failure result here, so callers must check for it before using the
            // value.
            return null;
        }
    }

}
