package com.bratarex.core.func.http;

import com.common.library.util.LogUtil;

/**
 * Answer of a request, on the main thread.
 */
public abstract class HttpCallbackImpl<T> {

    public abstract void onResponse(T response);

    public void onError(int code, String message) {
        LogUtil.e("http", "#请求失败#code=" + code + " msg=" + message);
    }
}
