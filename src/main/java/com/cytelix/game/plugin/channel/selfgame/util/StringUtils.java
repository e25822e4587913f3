/*
 * Static string-length helper whose result and null handling come entirely from TextCompat.length.
 */
package com.cytelix.game.plugin.channel.selfgame.util;

import com.cytelix.game.compat.TextCompat;

public class StringUtils {
    public static int length(String s) {
        return TextCompat.length(s);
    }
}
