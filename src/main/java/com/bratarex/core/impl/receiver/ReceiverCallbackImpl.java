package com.bratarex.core.impl.receiver;

import com.common.library.broadcast.RecvCallBack;
import com.common.library.param.Params;
import com.bratarex.core.interfaces.IWebEx;

/**
 * Shared base for the receivers. It starts live, and onDestroy switches it off for subclasses that
 * check isLived.
 */
public abstract class ReceiverCallbackImpl implements RecvCallBack, Params {
    protected IWebEx mWeb;
    protected boolean isLived;

    public ReceiverCallbackImpl(IWebEx web) {
        this.mWeb = web;
        this.isLived = true;
    }

    @Override
    public void onDestroy() {
        this.isLived = false;
    }
}
