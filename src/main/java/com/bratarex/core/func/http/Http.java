package com.bratarex.core.func.http;

import com.common.library.bean.base.BaseReq;
import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.param.ActionParams;
import com.common.library.util.LogUtil;
import com.common.library.util.Tools;
import com.bratarex.core.func.BrataRex;

import org.json.JSONObject;

/**
 * POSTs a request to the base URL + its postfix, with the page's params and the init params.
 */
public class Http {

    public static void exec(BaseReq req, HttpCallbackImpl<String> callback) {
        JSONObject body = new JSONObject();
        try {
            if (!Tools.isEmpty(req.params)) {
                body = new JSONObject(req.params);
            }
            if (req.getTaskKey() != null) {
                body.put("task_key", req.getTaskKey());
            }
            ActionParams params = BrataRex.getInstance().getParams();
            body.put("app_id", params.getAppId());
            body.put("cuid", params.getCuid());
            body.put("app_key", params.getAppKey());
        } catch (Exception e) {
            LogUtil.e("http", "#参数异常#" + e);
        }
        IHtmlHttpRequestImpl http = IHtmlHttpRequestImpl.getInstance();
        http.exec(http.getBaseUrl() + req.postfix(), body.toString(), req.isOrigin(), callback);
    }
}
