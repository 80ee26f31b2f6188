package com.bratarex.core.bean.req.high;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class HighDetailReq extends BaseReq {

    public HighDetailReq(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String postfix() {
        return ApiConstant.HIGH_INFO;
    }
}
