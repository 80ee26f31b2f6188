package com.bratarex.core.impl.service.base;

import android.app.Service;
import android.content.Intent;

import com.common.library.util.LogUtil;

/**
 * The logic of one service; the Android service hosting it hands on its calls.
 */
public abstract class AbsServiceImpl {
    protected final String TAG = getClass().getSimpleName();
    protected Service mService;

    public void getService(Service service) {
        mService = service;
    }

    public void onCreate(Service service) {
        getService(service);
        LogUtil.e(TAG, "#onCreate#");
    }

    public abstract int onStartCommand(Intent intent, int flags, int startId);

    public void onDestroy() {
        LogUtil.e(TAG, "#onDestroy#");
    }
}
