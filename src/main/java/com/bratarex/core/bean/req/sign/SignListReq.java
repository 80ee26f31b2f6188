package com.bratarex.core.bean.req.sign;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class SignListReq extends BaseReq {

    @Override
    public String postfix() {
        return ApiConstant.SIGN_LIST;
    }
}
