/*
 * Current time in whole Unix seconds; the integer division drops the milliseconds.
 */
package com.ijunhai.sdk.common.util;

public class TimeUtil {
    /**
     * Seconds since 1970.
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
