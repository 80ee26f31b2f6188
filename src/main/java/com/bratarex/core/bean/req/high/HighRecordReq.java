package com.bratarex.core.bean.req.high;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class HighRecordReq extends BaseReq {

    @Override
    public String postfix() {
        return ApiConstant.HIGH_LOG;
    }
}
