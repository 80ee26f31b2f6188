package com.bratarex.core.impl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratarex.core.impl.service.base.AbsServiceImpl;

/**
 * The SDK's service: hands every start to each service logic, which takes only its own types.
 */
public class GGZService extends Service {
    private final AbsServiceImpl[] mImpls = {
            new DownLoadServiceImpl(),
            new CheckUseAppServiceImpl(),
            new AsoFloatWindowServiceImpl(),
            new FloatWindowServiceImpl(),
    };

    @Override
    public void onCreate() {
        super.onCreate();
        for (AbsServiceImpl impl : mImpls) {
            impl.onCreate(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (AbsServiceImpl impl : mImpls) {
            impl.onStartCommand(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (AbsServiceImpl impl : mImpls) {
            impl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
