package com.bratarex.core.logical.strategy;

import com.common.library.bean.base.BaseReq;
import com.bratarex.core.bean.req.cpa.CpaDoneReq;
import com.bratarex.core.bean.req.cpa.CpaListReq;
import com.bratarex.core.bean.req.cpa.CpaReceiveReq;
import com.bratarex.core.constant.ApiConstant;

/**
 * Task strategy for CPA tasks (10-16): the sign-in flow with the CPA values (11 click, 12 receive,
 * 13 open, 15 close) and the CPA requests.
 */
public class CPATaskStrategy extends CpaSignTaskStrategy {

    public CPATaskStrategy(int advType) {
        super(advType);
    }

    @Override
    public BaseReq createReqWithUrl(String url, String jsParamsStr) {
        switch (url) {
            case ApiConstant.CPA_LIST:
                return new CpaListReq();
            case ApiConstant.CPA_APPLY:
                return receiveReq(taskKey(jsParamsStr));
            case ApiConstant.CPA_REPORT:
                return doneReq();
            default:
                return null;
        }
    }

    @Override
    protected BaseReq receiveReq(String taskKey) {
        return new CpaReceiveReq(taskKey);
    }

    @Override
    protected BaseReq doneReq() {
        return new CpaDoneReq();
    }
}
