/*
 * Handles the super-task ad type. A click is passed to the shared status notification. Beginning a
 * task launches the installed app or starts a download. H5 request paths are mapped to typed
 * request objects. The base class parses the task JSON and calls the two protected hooks, so these
 * only receive an already-parsed task. The advType fixed at construction picks the branch; any
 * other advType makes both hooks do nothing.
 */
package com.bratarex.core.logical.strategy;

import android.content.Context;

import com.common.library.bean.base.BaseReq;
import com.common.library.util.LogUtil;
import com.common.library.util.Tools;
import com.bratarex.core.bean.req.cpl.SuperDetailReq;
import com.bratarex.core.bean.req.cpl.SuperListReq;
import com.bratarex.core.bean.req.cpl.SuperReceiveReq;
import com.bratarex.core.bean.req.cpl.SuperRecommendListReq;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.logical.strategy.base.BaseTaskStrategy;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.SuperTask;

import org.json.JSONObject;

public class SuperTaskStrategy extends BaseTaskStrategy {

    public SuperTaskStrategy(int advType) {
        super(advType);
    }

    @Override
    protected void onTaskClick(Context context, IWebEx iWeb, BaseTask task, String adv) {
        if (task != null) {
            switch (advType) {
                case SUPER_TASK_CLICK:
                    notifyJsChangeTaskStatus(context, iWeb, task);
                    break;
            }
        }
    }

    @Override
    protected void onBeginTask(Context context, IWebEx iWeb, BaseTask task, String adv) {
        switch (advType) {
            case SUPER_TASK_OPEN:
                SuperTask taskDetail = (SuperTask) task;
                if (taskDetail != null) {
                    task.setUrl(taskDetail.getDownload_url());
                    if (Tools.isAppInstalled(context, task.getPackage_name())) {
                        Tools.gotoLauncherApp(context, task.getPackage_name());
                    } else {
                        Worker.openDownloadService(context,task,234);
                    }
                }
                break;
        }
    }

    @Override
    public BaseReq createReqWithUrl(String url, String jsonParams) {
        BaseReq req;
        String taskId = "";
        try {
            if (!Tools.isEmpty(jsonParams)) {
                taskId = new JSONObject(jsonParams).optString("task_key");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("h5","异常:"+e);
        }

        switch (url) {
            case "/v1/super-task/list":
                req = new SuperListReq();
            break;

            case "/v1/super-task/info":
                req = new SuperDetailReq(taskId);
                break;

            case "/v1/super-task/apply":
                req = new SuperReceiveReq(taskId);
                break;

            case "/v1/super-task/recommend-list":
                req = new SuperRecommendListReq();
                break;

            default:
                req = new BaseReq() {
                    @Override
                    public String postfix() {
                        return url;
                    }
                };
                break;
        }
        return req;
    }

    @Override
    public void reportTaskDone(IWebEx iWeb, BaseTask task) {

    }
}
