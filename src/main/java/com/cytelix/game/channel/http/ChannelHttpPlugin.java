/*
 * Forwards interception, request updating, signing, encryption, decryption and extension calls by
 * reflection to a plugin class looked up by name on each call. Every method catches any Throwable,
 * prints it, and falls back: interception proceeds with the original request, update does nothing,
 * the string methods return "" and extension returns null. Without the plugin class, requests
 * therefore pass through unsigned and unencrypted.
 */
package com.cytelix.game.channel.http;

import org.joor.Reflect;
import com.cytelix.game.request.RequestMap;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public final class ChannelHttpPlugin {
    private static final String PLUGIN_CLASS_NAME = "com.cytelix.plugin.channel.okhttp.HttpPlugin";

    public static Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            // Reflect.on loads the class by name, and call then invokes the named static method
            // with the given arguments.
            Reflect reflect = Reflect.on(PLUGIN_CLASS_NAME);
            Response response = reflect.call("intercept", chain).get();
            // A null plugin response is treated like a missing plugin, and the request goes on
            // unchanged.
            if (response != null) {
                return response;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return chain.proceed(chain.request());
    }

    public static void update(RequestMap request) {
        try {
            Reflect reflect = Reflect.on(PLUGIN_CLASS_NAME);
            reflect.call("update", request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * sign
     *
     * @param data sign string
     */
    public static String sign(String data) {
        try {
            Reflect reflect = Reflect.on(PLUGIN_CLASS_NAME);
            // A non-String result fails its cast inside the try and also yields "".
            return reflect.call("sign", data).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * encrypt
     *
     * @param params encrypt string
     */
    public static String encrypt(Map<String,String> params) {
        try {
            Reflect reflect = Reflect.on(PLUGIN_CLASS_NAME);
            return reflect.call("encrypt", params).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * decrypt
     *
     * @param data decrypt string
     */
    public static String decrypt(String data) {
        try {
            Reflect reflect = Reflect.on(PLUGIN_CLASS_NAME);
            return reflect.call("decrypt", data).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Object extension(String action, Object data) {
        try {
            Reflect reflect = Reflect.on(PLUGIN_CLASS_NAME);
            return reflect.call("extension", action, data).get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
