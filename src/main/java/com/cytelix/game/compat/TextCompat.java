/*
 * Lets callers measure possibly-null strings without a separate check.
 */
package com.cytelix.game.compat;

public class TextCompat {
    /**
     * null 的长度为 0
     */
    public static int length(String text) {
        return text == null ? 0 : text.length();
    }
}
