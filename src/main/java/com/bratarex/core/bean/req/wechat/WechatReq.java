package com.bratarex.core.bean.req.wechat;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.constant.ApiConstant;

public class WechatReq extends BaseReq {

    @Override
    public String postfix() {
        return ApiConstant.WECHAT_LIST;
    }
}
