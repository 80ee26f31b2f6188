package com.common.library.bean.req;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

/**
 * 放弃当前CPA任务
 */
public class CpaGiveupReq extends BaseReq {
    @Override
    public String postfix() {
        return ApiConstant.CPA_GIVEUP;
    }
}
