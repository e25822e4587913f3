package com.cytelix.game.digest;

import org.apache.commons.codec.Charsets;

import java.nio.charset.Charset;

public class StringUtils {
    public static byte[] getBytesUtf8(String string) {
        byte[] utf8 = getBytes(string, Charsets.UTF_8);
        return utf8;
    }

    /**
     * A null string gives null, not an empty array.
     */
    private static byte[] getBytes(String string, Charset charset) {
        if (string == null) {
            return null;
        } else {
            byte[] bytes = string.getBytes(charset);
            return bytes;
        }
    }
}
