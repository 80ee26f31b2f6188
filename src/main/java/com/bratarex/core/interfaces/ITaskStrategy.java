package com.bratarex.core.interfaces;

import android.content.Context;

import com.common.library.bean.base.BaseReq;
import com.bratarex.framwork.bean.task.BaseTask;

/**
 * One task family's handling of the page's clicks, begins and requests.
 */
public interface ITaskStrategy {
    void onTaskClick(Context context, IWebEx iWeb, String adv, int taskType);

    void onBeginTask(Context context, IWebEx iWeb, String adv, int taskType);

    void handleRespData(IWebEx iWeb, String url, String data);

    BaseReq createReqWithUrl(String url, String jsonParams);

    void reportTaskDone(IWebEx iWeb, BaseTask task);
}
