package com.cytelix.game.digest;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * Hex form of the 20-byte SHA-1 digest of the UTF-8 bytes of data.
     */
    public static String sha1Hex(String data) {
        String hash = Hex.encodeHexString(sha1(data));
        return hash;
    }

    public static byte[] sha1(String data) {
        byte[] sha1 = sha1(StringUtils.getBytesUtf8(data));
        return sha1;
    }

    public static byte[] sha1(byte[] data) {
        byte[] sha1 = getSha1Digest().digest(data);
        return sha1;
    }

    public static MessageDigest getSha1Digest() {
        MessageDigest digest = getDigest("SHA-1");
        return digest;
    }

    /**
     * Each call gets a fresh MessageDigest, so callers share no state. An unknown algorithm name
     * becomes an unchecked IllegalArgumentException.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
