package com.common.library.interfaces;

public interface ISdkAction {

    interface OnCallbackListener {
        void onSuccess(Object obj);

        void onFail(int code, String msg);
    }
}
