package com.bratarex.core.bean.req.sign;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class SignReceiveReq extends BaseReq {

    public SignReceiveReq(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String postfix() {
        return ApiConstant.SIGN_APPLY;
    }
}
