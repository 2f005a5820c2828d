/*
 * Sends debug, info and error text to Android's log, always under the one fixed tag.
 */
package com.ijunhai.sdk.common.util;

/**
 * The SDK's log, under one tag.
 */
public class Log {
    private static final String TAG = "channel";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
