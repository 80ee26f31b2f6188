package com.common.library.mgr;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService SUB_THREAD = Executors.newCachedThreadPool();
    private static final ExecutorService NETWORK_THREAD = Executors.newFixedThreadPool(4);

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void executeOnSubThread(Runnable runnable) {
        SUB_THREAD.execute(runnable);
    }

    public static void executeOnNetWorkThread(Runnable runnable) {
        NETWORK_THREAD.execute(runnable);
    }
}
