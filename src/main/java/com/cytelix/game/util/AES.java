/*
 * Encrypts with the key and IV stored by init, and decrypts with a key and IV passed on each call.
 * Both go through one shared cipher helper.
 */
package com.cytelix.game.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding；key 与 iv 都按字符串的字节使用（16 字节为 AES-128）
 */
public class AES {
    private static String sKey;
    private static byte[] sIv;

    public static void init(String key, String iv) {
        sKey = key;
        sIv = iv.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * init must be called first. A null key or IV surfaces from cipher as IllegalStateException.
     */
    public static byte[] encrypt(String plain) {
        return cipher(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), sKey, sIv);
    }

    public static byte[] decrypt(byte[] data, String key, byte[] iv) {
        return cipher(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] cipher(int mode, byte[] data, String key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key must encode to 16, 24 or 32 bytes and the IV to 16 bytes. Otherwise cipher
            // init fails, and the error is wrapped in IllegalStateException.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
