/*
 * Maps the mini-program task-list and sign-in-list paths to request objects that carry the raw
 * JSON parameters. On a task tap it launches the bean's mini program through the WeChat open SDK.
 * It first checks that the WeChat package is installed and the SDK class loads, showing MINI tip 2
 * or 3 when they are not. Starting a task and reporting completion do nothing here.
 */
package com.bratarex.core.logical.strategy;

import android.content.Context;

import com.common.library.bean.base.BaseReq;
import com.common.library.util.LogUtil;
import com.common.library.util.Tools;
import com.bratarex.core.bean.req.wechat.WechatReq;
import com.bratarex.core.bean.req.wechat.WechatSignReq;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.strategy.base.BaseTaskStrategy;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.WechatTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class MiniStrategy extends BaseTaskStrategy {
    public MiniStrategy(int advType) {
        super(advType);
    }

    /**
     * jsonParams is parsed only so malformed input gets logged; each request receives the original
     * string regardless, and an unmatched path returns null.
     */
    @Override
    public BaseReq createReqWithUrl(String url, String jsonParams) {

        try {
            if (!Tools.isEmpty(jsonParams)) {
                new JSONObject(jsonParams);
            }
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.e("h5", "异常:" + e);
        }

        BaseReq req = null;
        switch (url) {
            case "/v1/wechat-task/list"://小程序任务情况
                req = new WechatReq();
                req.params = jsonParams;
                break;
            case "/v1/wechat-task/sign-list"://小程序签到
                req = new WechatSignReq();
                req.params = jsonParams;
                break;
        }
        return req;
    }

    /**
     * Every tap goes to openMini, whatever advType is.
     */
    @Override
    protected void onTaskClick(Context context, IWebEx iweb, BaseTask bean, String adv) {

        openMini(bean);
    }

    @Override
    protected void onBeginTask(Context context, IWebEx iweb, BaseTask bean, String adv) {

    }

    @Override
    public void reportTaskDone(IWebEx iWebEx, BaseTask bean) {

    }

    /**
     * 小程序跳转
     *
     */
    private void openMini(BaseTask bean) {
        // A null bean does nothing.
        if (bean != null) {

            // A bean that is not a WechatTask throws ClassCastException outside the try blocks.
            WechatTask task = (WechatTask) bean;

            // Without the WeChat package installed, tip 2 is shown and nothing is launched.
            if (!Tools.isAppInstalled(BrataRex.getInstance().getContext(), "com.tencent.mm")) {
                BrataRex.show(BrataRex.TaskType.MINI, 2);
                return;
            } else {
                try {
                    // Loading WXAPIFactory by name first turns a missing SDK into tip 3 instead of
                    // a failure in the calls below.
                    Class<?> wxApi = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                    if (wxApi == null) {
                        BrataRex.show(BrataRex.TaskType.MINI, 3);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BrataRex.show(BrataRex.TaskType.MINI, 3);
                    return;
                }


                try {
                    // The API is created with the task's appid, and the request targets its
                    // mini-program id and jump path. Any exception while building or sending it
                    // shows tip 3.
                    IWXAPI api = WXAPIFactory.createWXAPI(BrataRex.getInstance().getContext(), task.getAppid());
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = task.getMini_program_id(); // 填小程序原始id
                    req.path = task.getJump_url();             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    int program_type = 0;
                    if (program_type == 0) {
                        program_type = 0;
                    } else if (program_type == 1) {
                        program_type = 2;
                    } else {
                        program_type = 1;
                    }
                    req.miniprogramType = program_type;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } catch (Exception e) {

                    BrataRex.show(BrataRex.TaskType.MINI, 3);
                    e.printStackTrace();
                }
            }
        }
    }
}
