package com.bratarex.core.utils;

import com.common.library.bean.base.BaseReq;
import com.common.library.util.LogUtil;
import com.bratarex.core.constant.ApiConstant;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.func.http.Http;
import com.bratarex.core.func.http.HttpCallbackImpl;
import com.bratarex.core.interfaces.ITaskStrategy;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.strategy.CPATaskStrategy;
import com.bratarex.core.logical.strategy.CpaSignTaskStrategy;
import com.bratarex.core.logical.strategy.HighTaskStrategy;
import com.bratarex.core.logical.strategy.MiniStrategy;
import com.bratarex.core.logical.strategy.SuperTaskStrategy;
import com.bratarex.framwork.bean.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyGenerator {

    /**
     * The strategy of the ad type's family (ad type / 10), built with that ad type; null for an
     * unknown family.
     */
    public static ITaskStrategy generatorStrategy(int adType) {
        switch (adType / 10) {
            case 1:
                return new CPATaskStrategy(adType);
            case 2:
                return new CpaSignTaskStrategy(adType);
            case 3:
                return new HighTaskStrategy(adType);
            case 4:
                return new MiniStrategy(adType);
            case 5:
                return new SuperTaskStrategy(adType);
            default:
                return null;
        }
    }

    /**
     * The family type of a page request path "/v1/<family>-task/..."; -1 when none.
     */
    public static int convertToTaskType(String path) {
        String[] families = {"cpa", "sign", "high", "wechat", "super"};
        for (int i = 0; i < families.length; i++) {
            if (path != null && path.startsWith("/v1/" + families[i] + "-task/")) {
                return (i + 1) * 10;
            }
        }
        return -1;
    }

    /**
     * Reports a status (CoreLibConstant.TaskStatusAction) of the current task to the server.
     */
    public static void uploadTaskStatus(final int adType, final String status) {
        IWebEx web = BrataRex.getInstance().getIWebEx();
        final BaseTask task = web == null ? null : web.getCurrentTask();
        BaseReq req = new BaseReq() {
            @Override
            public String postfix() {
                return ApiConstant.TASK_STATUS;
            }
        };
        try {
            req.params = new JSONObject().put("ad_type", adType).put("status", status)
                    .put("task_id", task == null ? "" : task.getTask_id()).toString();
        } catch (JSONException e) {
            LogUtil.e("上报", "#参数异常#" + e);
        }
        Http.exec(req, new HttpCallbackImpl<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("上报", status + "#" + response);
            }
        });
    }
}
