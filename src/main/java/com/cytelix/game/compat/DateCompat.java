/*
 * Start of the current day in the device's default time zone.
 */
package com.cytelix.game.compat;

import java.util.Calendar;

public class DateCompat {
    /**
     * 今天零点的毫秒数
     */
    public static long today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Clearing milliseconds too turns 13:45:12.345 into exactly 00:00:00.000.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
