package com.common.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences; before init the getters give their defaults and the setters do nothing.
 */
public class SpPreferences {
    private static final SpPreferences INSTANCE = new SpPreferences();
    private SharedPreferences mSp;

    public static SpPreferences getInstance() {
        return INSTANCE;
    }

    public SpPreferences init(Context context) {
        if (context != null) {
            mSp = context.getApplicationContext().getSharedPreferences("bratarex_sdk", Context.MODE_PRIVATE);
        }
        return this;
    }

    public SharedPreferences getSp() {
        return mSp;
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = INSTANCE.mSp;
        return sp == null ? def : sp.getString(key, def);
    }

    public static void putString(String key, String value) {
        if (INSTANCE.mSp != null) INSTANCE.mSp.edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        SharedPreferences sp = INSTANCE.mSp;
        return sp == null ? def : sp.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        if (INSTANCE.mSp != null) INSTANCE.mSp.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = INSTANCE.mSp;
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        if (INSTANCE.mSp != null) INSTANCE.mSp.edit().putBoolean(key, value).apply();
    }
}
