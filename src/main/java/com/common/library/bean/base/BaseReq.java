package com.common.library.bean.base;

/**
 * A request to the server: the path after the base URL and the page's JSON params. An origin
 * request hands the whole response body to onResponse whatever its code; otherwise only code 200
 * reaches onResponse (with its data) and any other code reaches onError.
 */
public abstract class BaseReq {
    public String params;
    //任务key，有则随参数一起发送
    protected String taskKey;
    private boolean origin = true;

    public abstract String postfix();

    public String getTaskKey() {
        return taskKey;
    }

    public boolean isOrigin() {
        return origin;
    }

    public BaseReq asIsOrigin(boolean origin) {
        this.origin = origin;
        return this;
    }
}
