package com.bratarex.core.bean.req.wechat;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class WechatSignReq extends BaseReq {

    @Override
    public String postfix() {
        return ApiConstant.WECHAT_SIGN_LIST;
    }
}
