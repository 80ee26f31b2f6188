package com.bratarex.core.bean.req;

import com.common.library.bean.base.BaseReq;

/**
 * A GET of an absolute URL (the tracking links).
 */
public class CommonGetReq extends BaseReq {
    private final String url;

    public CommonGetReq(String url) {
        this.url = url;
    }

    @Override
    public String postfix() {
        return url;
    }
}
