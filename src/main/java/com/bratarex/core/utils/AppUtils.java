package com.bratarex.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The installed APK's path; "" when the package is not installed.
     */
    public static String getSourceDir(Context context, String packageName) {
        try {
            String dir = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            return dir == null ? "" : dir;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
