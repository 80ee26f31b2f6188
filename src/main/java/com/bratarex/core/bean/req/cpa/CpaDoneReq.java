package com.bratarex.core.bean.req.cpa;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class CpaDoneReq extends BaseReq {

    @Override
    public String postfix() {
        return ApiConstant.CPA_REPORT;
    }
}
