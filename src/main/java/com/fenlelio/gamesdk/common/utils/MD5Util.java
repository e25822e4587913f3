/*
 * Builds request signatures: parameters are sorted by name, joined as k=v& pairs, the shared key
 * is appended, and the whole string is hashed with MD5 into lowercase hex. md5 can also be called
 * on its own.
 */
package com.fenlelio.gamesdk.common.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名称排序拼成 k=v&k=v，末尾接 appKey，取MD5
 */
public class MD5Util {
    /**
     * Must be set before sign is called; it is appended right after the trailing & of the
     * parameter string.
     */
    public static String key;

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap orders keys by natural String order, so the signature does not
        // depend on the caller's map order; for {b=2, a=1} the hashed text is a=1&b=2& followed by
        // the key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return md5(sb.append(key).toString());
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte gives two characters and the result is
                // always 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
