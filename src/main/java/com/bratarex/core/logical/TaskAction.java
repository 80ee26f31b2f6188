package com.bratarex.core.logical;

import com.common.library.bean.base.BaseReq;
import com.common.library.bean.resp.ConfigsResp;
import com.common.library.interfaces.ISdkAction;
import com.common.library.util.Tools;
import com.bratarex.core.constant.ApiConstant;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.func.http.Http;
import com.bratarex.core.func.http.HttpCallbackImpl;

public class TaskAction {

    /**
     * Fetches the wall's config and saves it.
     */
    public static void initConfig(final ISdkAction.OnCallbackListener listener) {
        BaseReq req = new BaseReq() {
            @Override
            public String postfix() {
                return ApiConstant.CONFIG;
            }
        };
        Http.exec(req.asIsOrigin(false), new HttpCallbackImpl<String>() {
            @Override
            public void onResponse(String data) {
                ConfigsResp config = new ConfigsResp();
                Tools.parses(config, data);
                BrataRex.getInstance().setConfigParams(config);
                listener.onSuccess(config);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                listener.onFail(code, message);
            }
        });
    }
}
