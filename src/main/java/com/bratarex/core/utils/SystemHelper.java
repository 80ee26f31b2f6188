package com.bratarex.core.utils;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Package sets kept for the whole process.
 */
public class SystemHelper {
    private static final Set<String> CURRENT_PACKAGES = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> ASO_PACKAGES = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> ASO_MARKET_PACKAGES = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> ASO_OPENED_PACKAGES = Collections.synchronizedSet(new HashSet<>());

    //当前已安装的包名
    public static Set<String> getCurrentPackageNames(Context context) {
        return CURRENT_PACKAGES;
    }

    //ASO任务的目标包名
    public static Set<String> getASOPackageNames() {
        return ASO_PACKAGES;
    }

    //ASO任务需要下载的应用市场包名
    public static Set<String> getASOMarketPackageNames() {
        return ASO_MARKET_PACKAGES;
    }

    //ASO任务中已打开过的包名
    public static Set<String> getASOOpenedPackageNames() {
        return ASO_OPENED_PACKAGES;
    }
}
