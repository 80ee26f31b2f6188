package com.bratarex.core.bean.req.cpa;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class CpaReceiveReq extends BaseReq {

    public CpaReceiveReq(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String postfix() {
        return ApiConstant.CPA_APPLY;
    }
}
