/*
 * Null-safe list-to-array conversion; null yields an empty array.
 */
package com.cytelix.game.compat;

import java.util.List;

public class ListCompat {
    public static String[] toStringArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
