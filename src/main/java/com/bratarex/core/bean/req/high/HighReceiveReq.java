package com.bratarex.core.bean.req.high;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class HighReceiveReq extends BaseReq {

    public HighReceiveReq(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String postfix() {
        return ApiConstant.HIGH_APPLY;
    }
}
