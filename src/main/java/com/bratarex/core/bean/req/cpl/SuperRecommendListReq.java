package com.bratarex.core.bean.req.cpl;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class SuperRecommendListReq extends BaseReq {

    @Override
    public String postfix() {
        return ApiConstant.SUPER_RECOMMEND_LIST;
    }
}
