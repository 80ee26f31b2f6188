package com.bratarex.core.logical.strategy;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.common.library.bean.base.BaseReq;
import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.mgr.ThreadManager;
import com.common.library.util.LogUtil;
import com.common.library.util.Tools;
import com.common.library.util.permission.FloatWindowManager;
import com.bratarex.core.bean.req.CommonGetReq;
import com.bratarex.core.bean.req.sign.SignDoneReq;
import com.bratarex.core.bean.req.sign.SignListReq;
import com.bratarex.core.bean.req.sign.SignReceiveReq;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.func.http.Http;
import com.bratarex.core.func.http.HttpCallbackImpl;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.logical.strategy.base.BaseTaskStrategy;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.core.utils.permission.PermissionReqUtils;
import com.bratarex.core.utils.permission.SimplePermissionCallback;
import com.bratarex.framwork.bean.task.BaseTask;

import org.json.JSONObject;

/**
 * Task strategy for sign-in tasks, keyed by advType within the family: 21 and 25 act on click, 22
 * and 23 act on task start; other values do nothing in those hooks. CPATaskStrategy runs the same
 * flow with the CPA values (11, 15, 12, 13) and requests.
 */
public class CpaSignTaskStrategy extends BaseTaskStrategy {

    public CpaSignTaskStrategy(int advType) {
        super(advType);
    }


    @Override
    public void handleRespData(IWebEx iWeb, String url, String resp) {
        converts(url);

    }

    @Override
    public void reportTaskDone(IWebEx iWeb, BaseTask task) {
        // Reports completion only when the task passed in is the one the web view currently holds,
        // matched by task_id; a stale or mismatched task is dropped without a request.
        if (task != null && iWeb != null && iWeb.getCurrentTask() != null && iWeb.getCurrentTask().getTask_id().equals(task.getTask_id())) {
            BaseReq req = doneReq().asIsOrigin(false);
            Http.exec(req, new HttpCallbackImpl<String>() {
                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    // The page is refreshed on both failure and success so its task state is
                    // reloaded from the server either way.
                    if (iWeb != null) {
                        iWeb.execJavascriptCmd("refresh", "");
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (iWeb != null) {
                        iWeb.execJavascriptCmd("refresh", "");
                    }
                    // The success notice runs only after the server accepted the report, so a
                    // failed report never shows it.
                    BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP10_CMDS, task.getTask_name());
                }
            });
        }
    }

    @Override
    protected void onTaskClick(Context context, IWebEx iWeb, BaseTask task, String taskAdv) {
        if (task != null) {
            switch (advType % 10) {
                case 1:
                    notifyJsChangeTaskStatus(context, iWeb, task);
                    // This null check repeats the outer one; show and click tracking URLs are each
                    // fired once per click, with no callback, and a null list is skipped.
                    if (task!=null){
                        if (task.getShow_url() != null) {
                            for (String url : task.getShow_url()) {
                                IHtmlHttpRequestImpl.execGet(new CommonGetReq(url), null);
                            }
                        }
                        if (task.getClick_url() != null) {
                            for (String url : task.getClick_url()) {
                                IHtmlHttpRequestImpl.execGet(new CommonGetReq(url), null);
                            }
                        }
                    }
                    break;
                case 5:
                    Worker.closeFloatService(context);
                    break;
            }
        }
    }

    @Override
    protected void onBeginTask(Context context, IWebEx iWeb, BaseTask task, String taskAdv) {
        switch (advType % 10) {
            case 2:
                // task is dereferenced here without a null check, so a null task throws for
                // advType 22.
                receiveTask(context, task, task.getAd_type());
                break;
            case 3:
                openTask(task,null);
                break;
        }
    }


    @Override
    public BaseReq createReqWithUrl(String url, String jsParamsStr) {
        BaseReq req = null;
        String taskKey = taskKey(jsParamsStr);
        // Paths not listed here leave req null, which is returned as is; a null url throws at the
        // switch.
        switch (url) {
            case "/v1/sign-task/list":
                req = new SignListReq();
                break;
            case "/v1/sign-task/apply":
                req = new SignReceiveReq(taskKey);
                break;
            case "/v1/sign-task/report":
                req = new SignDoneReq();
                break;
        }
        return req;
    }

    /**
     * Stays empty when jsParamsStr is empty or not valid JSON, or lacks task_key; the apply
     * request is then built with an empty key.
     */
    protected String taskKey(String jsParamsStr) {
        String taskKey = "";
        try {
            if (!Tools.isEmpty(jsParamsStr)) {
                JSONObject json = new JSONObject(jsParamsStr);
                taskKey = json.optString("task_key");
            }
        } catch (Exception e) {
            LogUtil.e("h5", "异常:" + e);
        }
        return taskKey;
    }

    protected BaseReq receiveReq(String taskKey) {
        return new SignReceiveReq(taskKey);
    }

    protected BaseReq doneReq() {
        return new SignDoneReq();
    }

    /**
     * The steps run in a fixed order: phone state permission, then the apply request, then the
     * app's own permission check, then either launch or download. Each later step runs only inside
     * the callback of the one before it.
     */
    private void receiveTask(final Context context, final BaseTask task, final int adType) {
        // Permission requests need a FragmentActivity; any other Context only logs and the task is
        // not applied for.
        if (context instanceof FragmentActivity) {
            PermissionReqUtils.requestPhoneStatePermission((FragmentActivity) context, new SimplePermissionCallback(context) {
                @Override
                public void ok(int cmd) {
                    super.ok(cmd);
                    receiveTask(task, new BrataRex.TaskCallback() {
                        @Override
                        public void mTaskcallback() {
                            //判断权限
                            if (!Tools.setJurisdiction(context)) {
                                Tools.opens(context);
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP1_CMDS);
                            } else {
                                //判断是否安装,未安装开启下载.已安装开启校验服
                                if (Tools.isAppInstalled(context, task.getPackage_name())) {
                                    // An installed app is launched only after the MD5 check calls
                                    // back, so the open is reported and services start only for a
                                    // package that passed it.
                                    taskMd5Check(context, task, new Runnable() {
                                        @Override
                                        public void run() {
                                            //上报任务打开状态
                                            openTask(task, null);
                                            FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
                                                @Override
                                                public void applyResult(int result) {
                                                    // A result of 3 is the one case that stops the
                                                    // launch and the float and check services; every
                                                    // other result goes on.
                                                    if (result != 3) {//授权
                                                        Tools.gotoLauncherApp(context, task.getPackage_name());
                                                        //开启服务
                                                        Worker.openFloatService(context, task);
                                                        Worker.openCheckAppService(context, task, advType);

                                                    }
                                                }
                                            });
                                        }
                                    });

                                } else {
                                    // Unlike the installed branch, the result is ignored here:
                                    // download and check services start whatever the float window
                                    // permission outcome.
                                    FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
                                        @Override
                                        public void applyResult(int result) {
                                            //开启服务,下载
                                            Worker.openDownloadService(context, task, 234);
                                            Worker.openCheckAppService(context, task, advType);
                                        }
                                    });

                                }
                            }
                        }
                    });
                }
            });
        } else {
            LogUtil.e(tag, "context 不是activity");
        }
    }

    private void receiveTask(final BaseTask task, final BrataRex.TaskCallback mTaskCallback) {
        // The request is started from the network thread pool; the callbacks run wherever Http
        // delivers them, and the UI work in mTaskcallback depends on that.
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                BaseReq req = receiveReq(task.getTask_key()).asIsOrigin(false);
                Http.exec(req, new HttpCallbackImpl<String>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // Code -2 and 40005 get their own messages, and 40005 also passes the
                        // server text through; any other error code falls to the general notice.
                        switch (code) {
                            case -2:
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP5_CMDS);
                                break;
                            case 40005:
                                LogUtil.e("领取任务", "#库存不足#" + message);
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP6_CMDS, message);
                                break;
                            default:
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP4_CMDS);
                                break;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("领取任务", "" + response);
                        // A null callback still applies for the task, just without the follow-up
                        // steps.
                        if (mTaskCallback != null) {
                            LogUtil.e("领取任务", "#成功回调#");
                            mTaskCallback.mTaskcallback();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void openTask(BaseTask task, BrataRex.TaskCallback mTaskCallback) {
        // Reports the "open" status and fires each open tracking URL; the callback parameter is
        // never invoked, so callers must not wait on it.
        if (task!=null){
            StrategyGenerator.uploadTaskStatus(task.getAd_type(), "open");
            if (task.getOpen_url() != null) {
                for (String url : task.getOpen_url()) {
                    IHtmlHttpRequestImpl.execGet(new CommonGetReq(url), null);
                }
            }
        }
    }

}
