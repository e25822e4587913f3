/*
 * Collects one request's headers, form body and a separate secret map, seeded at construction with
 * the did header and the platform and version fields. Callers chain put calls, then take buildBody
 * for the form and buildHeader for the headers. buildHeader passes the key-sorted body string to
 * sign before copying the headers, so an overriding sign can still add headers. The maps are plain
 * and unsynchronized, so one instance serves one request.
 */
package com.cytelix.game.request;

import android.content.Context;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.util.Device;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一个请求的请求头与表单。创建时先填设备头（did），再填公共字段；
 * buildHeader 时以按键排序的 "k=v&k=v" 表单串签名。空键、空值都不会发出去。
 */
public class RequestMap {

    private final String mMark;
    private final Map<String, String> mHeader = new LinkedHashMap<>();
    private final Map<String, String> mBody = new LinkedHashMap<>();
    /**
     * Kept apart from the header and body maps. Neither build method reads it, and only getSecret
     * exposes it.
     */
    private final Map<String, String> mSecret = new LinkedHashMap<>();

    public RequestMap(String mark) {
        mMark = mark;
        // device and update are overridable and run inside this constructor, before a subclass's
        // own field initializers.
        Context context = Constants.getApplication();
        device(context);
        update(context);
    }

    protected void device(Context context) {
        putHeader("did", Device.deviceId(context));
    }

    protected void update(Context context) {
        put("platform", "android");
        put("version", ApkCompat.getVersionName(context));
    }

    protected void sign(String s) {
    }

    public RequestMap put(String key, String value) {
        // Only null values and null or empty keys are dropped. A repeated key replaces the value
        // but keeps its first position in the LinkedHashMap.
        if (!TextUtils.isEmpty(key) && value != null) {
            mBody.put(key, value);
        }
        return this;
    }

    public RequestMap put(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public RequestMap putHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mHeader.put(key, value);
        }
        return this;
    }

    public RequestMap putHeader(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                putHeader(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public RequestMap putSecret(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mSecret.put(key, value);
        }
        return this;
    }

    public Map<String, String> getSecret() {
        return mSecret;
    }

    /**
     * Returns the live map, so edits made through it change what buildHeader returns.
     */
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public Map<String, String> buildBody() {
        return new HashMap<>(mBody);
    }

    public Map<String, String> buildHeader() {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts keys in natural string order, so {version=1.0, platform=android,
        // a=1} becomes a=1&platform=android&version=1.0. Values are not URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<>(mBody).entrySet()) {
            builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        sign(builder.toString());
        return new HashMap<>(mHeader);
    }

    @Override
    public String toString() {
        return mMark + " header=" + mHeader + " body=" + mBody;
    }
}
