package com.common.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers one callback for local broadcasts, system broadcasts and the package broadcasts.
 */
public class BroadcastTaskImpl {
    private final Context mContext;
    private final RecvCallBack mCallBack;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCallBack.onReceive(context, intent);
        }
    };
    private boolean mLocal, mSystem;

    private BroadcastTaskImpl(Context context, RecvCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public static BroadcastTaskImpl of(Context context, RecvCallBack callBack) {
        return new BroadcastTaskImpl(context, callBack);
    }

    public BroadcastTaskImpl register(String[] actions) {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter(actions));
        mLocal = true;
        return this;
    }

    public BroadcastTaskImpl registerSystemCalls(String[] actions) {
        return registerSystem(filter(actions));
    }

    /**
     * 安装、替换、卸载广播只带 package 数据
     */
    public BroadcastTaskImpl registerSystemCall(String[] actions) {
        IntentFilter filter = filter(actions);
        filter.addDataScheme("package");
        return registerSystem(filter);
    }

    private BroadcastTaskImpl registerSystem(IntentFilter filter) {
        mContext.registerReceiver(mReceiver, filter);
        mSystem = true;
        return this;
    }

    public void unregister() {
        if (mLocal) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mLocal = false;
        }
        unregisterSystemCall();
    }

    public void unregisterSystemCall() {
        if (mSystem) {
            mContext.unregisterReceiver(mReceiver);
            mSystem = false;
        }
    }

    private static IntentFilter filter(String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
