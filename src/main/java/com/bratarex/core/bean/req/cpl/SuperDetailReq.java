package com.bratarex.core.bean.req.cpl;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class SuperDetailReq extends BaseReq {

    public SuperDetailReq(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String postfix() {
        return ApiConstant.SUPER_INFO;
    }
}
