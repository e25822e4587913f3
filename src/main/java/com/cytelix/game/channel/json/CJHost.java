/*
 * Turns the response's data string into a plain address: the letters are first rotated back by
 * decrypt, and the result is then Base64-decoded. Any failure returns an empty string.
 */
package com.cytelix.game.channel.json;

import android.util.Base64;

/**
 * 对数据内容进行解密，还原出网站地址
 */
public class CJHost extends CJCode {
    public String getUrl() {
        try {
            return new String(Base64.decode(decrypt(get("", "data")), Base64.NO_WRAP));
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * ROT13
     */
    private String decrypt(String origin) {
        StringBuffer result = new StringBuffer();
        final int length = origin.length();
        for (int i = 0; i < length; i++) {
            char single = origin.charAt(i);
            // Letters a–m and A–M move forward 13 places, and n–z and N–Z move back 13. So 'a'
            // becomes 'n' and 'n' becomes 'a'. Applying the rotation twice restores the input.
            // Digits and the Base64 symbols '+', '/' and '=' pass through unchanged.
            if ((single >= 'a' && single <= 'm') || (single >= 'A' && single <= 'M')) {
                single += 13;
            } else if ((single >= 'n' && single <= 'z') || (single >= 'N' && single <= 'Z')) {
                single -= 13;
            }
            result.append(single);
        }
        return result.toString();
    }
}
