package com.bratarex.core.bean.req.cpl;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class SuperReceiveReq extends BaseReq {

    public SuperReceiveReq(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String postfix() {
        return ApiConstant.SUPER_APPLY;
    }
}
