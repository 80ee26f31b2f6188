package com.common.library.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "bratarex";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
