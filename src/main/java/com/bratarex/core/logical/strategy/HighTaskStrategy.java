/*
 * Maps the page bridge's high-task request paths to request objects and runs high tasks on the
 * device. advType, given at construction, picks the branch that onTaskClick and onBeginTask take.
 * A task is claimed over HTTP, opened by its type (app download, type 4 store task, type 5 comment
 * task, or web page), or given up by stopping the overlay and app-check services. Claim results
 * and receiveSuccessChangeStatus write numeric status codes into the task bean and the BrataRex
 * status callbacks. They also leave the bean as IWebEx's current task, and later checks read its
 * status from there.
 */
package com.bratarex.core.logical.strategy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.library.bean.base.BaseReq;
import com.common.library.mgr.ThreadManager;
import com.common.library.util.LogUtil;
import com.common.library.util.SpPreferences;
import com.common.library.util.Tools;
import com.common.library.util.permission.FloatWindowManager;
import com.bratarex.core.bean.req.high.HighDetailReq;
import com.bratarex.core.bean.req.high.HighDoneReq;
import com.bratarex.core.bean.req.high.HighGiveUpReq;
import com.bratarex.core.bean.req.high.HighListReq;
import com.bratarex.core.bean.req.high.HighReceiveReq;
import com.bratarex.core.bean.req.high.HighRecordReq;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.func.http.Http;
import com.bratarex.core.func.http.HttpCallbackImpl;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.logical.strategy.base.BaseTaskStrategy;
import com.bratarex.core.utils.DialogUtils;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.core.utils.SystemHelper;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.HighTaskDetail;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Declares no fields of its own; the inherited advType alone decides which branches the task hooks
 * take.
 */
public class HighTaskStrategy extends BaseTaskStrategy {

    public HighTaskStrategy(int advType) {
        super(advType);
    }

    /**
     * Reads task_key and package_name from jsonParams before choosing by path. If jsonParams is
     * empty or malformed, both stay empty strings and the error is only logged, so HighDetailReq
     * and HighReceiveReq then get an empty key. An unmatched path returns null.
     */
    @Override
    public BaseReq createReqWithUrl(String url, String jsonParams) {

        BaseReq req = null;
        String taskKey = "";
        String package_name = "";
        try {
            if (!Tools.isEmpty(jsonParams)) {
                JSONObject json = new JSONObject(jsonParams);

                taskKey = json.optString("task_key");
                // The key arrives percent-encoded and is decoded here, so for example a%2Fb
                // becomes a/b before it reaches a request.
                taskKey = URLDecoder.decode(taskKey);

                package_name = json.optString("package_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("h5", "异常:" + e);
        }

        switch (url) {
            case "/v1/high-task/list"://任务列表

                req = new HighListReq();
                break;
            case "/v1/high-task/info"://任务详细

                req = new HighDetailReq(taskKey);
                break;
            case "/v1/high-task/apply"://任务领取接口
                // Clears the shared per-key status map before a new claim, so
                // receiveSuccessChangeStatus finds nothing saved from before this point.
                BrataRex.getInstance().getCurrentAsoStatusMaps().clear();
                Context context = BrataRex.getInstance().getJsBridge().getContext();
                // If the task's app is already installed, req stays null and no request is built.
                // Instead the page's loading indicator is hidden and a dialog offers to uninstall
                // the app.
                if (Tools.isAppInstalled(context, package_name)){
                    BrataRex.getInstance().getIWebEx().execJavascriptCmd("hideLoading","");
                    String finalPackage_name = package_name;
                    DialogUtils.showTipDialog(context, "您已经安装了该任务的app，请先卸载", "卸载", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package goes into SystemHelper's ASO package list before the
                            // uninstall is started.
                            SystemHelper.getASOPackageNames().add(finalPackage_name);
                            Tools.uninstallApp(context,finalPackage_name);
                        }
                    }, null);
                } else {
                    req = new HighReceiveReq(taskKey);
                }
                break;
            case "/v1/high-task/giveup"://任务放弃接口
                // Give-up and finish both send action_submit_finish locally before their request
                // object is even built.
                LocalBroadcastManager.getInstance(BrataRex.getInstance().getContext()).sendBroadcast(new Intent("action_submit_finish"));
                req = new HighGiveUpReq();
                break;
            case "/v1/high-task/finish"://任务完成接口
                LocalBroadcastManager.getInstance(BrataRex.getInstance().getContext()).sendBroadcast(new Intent("action_submit_finish"));
                req = new HighDoneReq();
                break;
            case "/v1/high-task/log"://我的记录
                req = new HighRecordReq();
                break;
        }
        return req;
    }

    /**
     * A null bean is ignored. HIGH_TASK_CLICK hands the bean to notifyJsChangeTaskStatus,
     * HIGH_TASK_GIVE_UP closes the floating overlay and clears the app-check service, and other
     * advType values do nothing.
     */
    @Override
    protected void onTaskClick(Context context, IWebEx iweb, BaseTask bean, String adv) {

        if (bean != null) {
            switch (advType) {
                case HIGH_TASK_CLICK://检测高级任务
                    notifyJsChangeTaskStatus(context, iweb, bean);
                    break;
                case HIGH_TASK_GIVE_UP://隐藏浮层
                    Worker.closeFloatService(context);
                    Worker.clearCheckAppService(context);
                    break;
            }
        }
    }

    /**
     * HIGH_TASK_RECEIVE claims the task on a network thread and HIGH_TASK_OPEN starts it locally.
     * Any other advType does nothing.
     */
    @Override
    protected void onBeginTask(Context context, IWebEx iweb, BaseTask bean, String adv) {

        switch (advType) {
            case HIGH_TASK_RECEIVE://领取任务
                receiveTask(context, bean);
                break;
            case HIGH_TASK_OPEN://开始高级任务
                openHighTask(context, iweb, bean);
                break;
        }
    }


    /**
     * Casts the bean to HighTaskDetail and branches on its type. Types 4 and 5 go to their
     * handlers, and type 1 downloads or launches the app. Any other type is marked
     * experience-complete at once, and type 2 also opens download_url in a viewer.
     */
    private void openHighTask(Context context, IWebEx iweb, BaseTask taskBean) {

        HighTaskDetail detail = (HighTaskDetail) taskBean;
        BaseTask task = iweb.getCurrentTask();

        // Copies the flag from IWebEx's current task onto this bean only when that current task is
        // a HighTaskDetail; otherwise the bean keeps its own value.
        if (task instanceof HighTaskDetail && detail != null && task != null) {
            //上一次高级任务的体验任务状态 ( ture,is done ; false,not done )
            detail.setExperienceComplete(((HighTaskDetail) task).isExperienceComplete());
        }

        if (detail != null) {
            if (detail.getType() == 4) {//ASO任务
                toHandlerAsoTask(context, detail);
            } else if (detail.getType() == 5) {//评论任务
                toHandlerCommentTask(context, iweb, detail);
            } else if (detail.getType() == 1) {//App下载任务

                // The bean's url is set to the download URL first, so the download and app-check
                // services and openTask all receive it.
                taskBean.setUrl(detail.getDownload_url());
                // When setJurisdiction returns false, Tools.opens runs and the STEP1 tip is shown
                // instead of starting the task. The type 4 and type 5 handlers use the same guard.
                if (!Tools.setJurisdiction(context)) {
                    Tools.opens(context);
                    BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP1_CMDS);
                } else {
                    // Installed app: once taskMd5Check runs its callback, the app-check service
                    // starts and the overlay is requested. Only a permission result other than 3
                    // launches the app, opens the float service and starts app-check again.
                    // openTask is called without waiting for that result.
                    if (Tools.isAppInstalled(context, detail.getPackage_name())) {
                        taskMd5Check(context, detail, new Runnable() {
                            @Override
                            public void run() {
                                Worker.openCheckAppService(context, taskBean, advType);
                                FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
                                    @Override
                                    public void applyResult(int code) {
                                        if (code != 3) {
                                            Tools.gotoLauncherApp(context, taskBean.getPackage_name());
                                            Worker.openFloatService(context, taskBean);
                                            Worker.openCheckAppService(context, taskBean, advType);
                                        }
                                    }
                                });

                                openTask(taskBean, null);
                            }
                        });
                    } else {
                        // Not installed: when the overlay result arrives, whatever its code, the
                        // download service starts with 234 and the app-check service is started
                        // for the detail.
                        FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
                            @Override
                            public void applyResult(int code) {

                                Worker.openDownloadService(context, detail, 234);
                                Worker.openCheckAppService(context, detail, advType);
                            }
                        });
                    }
                }
            } else {
                // Types other than 1, 4 and 5 have no app step, so they count as experienced at
                // once.
                detail.setExperienceComplete(true);

                if (detail.getType() == 2) {//网页浏览
                    openWeb(context, detail.getDownload_url());
                }
            }
        }
    }

    /**
     * Prepares a type 4 task with ad type HIGH_TASK_ASO and the market download URL. If
     * setJurisdiction allows, it takes one of three routes: task app installed, market app
     * installed, or neither. On every path, including a failed guard, it ends by requesting the
     * overlay and starting the ASO overlay when the result is not 3.
     */
    private void toHandlerAsoTask(Context context, HighTaskDetail detail) {
        detail.setAd_type(HIGH_TASK_ASO);

        detail.setUrl(detail.getMarket_download_url());
        if (!Tools.setJurisdiction(context)) {
            Tools.opens(context);
            BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP1_CMDS);
        } else {
            // Registered before the install checks, so the package is in SystemHelper's ASO list
            // on all three routes.
            SystemHelper.getASOPackageNames().add(detail.getPackage_name());

            String marketPackage = detail.getMarket_package_name();
            if (Tools.isAppInstalled(context, detail.getPackage_name())) {

                // Installed app: status 4 is reported to the callback if one is set and written to
                // the bean either way. The app is then launched only if the overlay result is not
                // 3.
                if (BrataRex.getInstance().getAsoStatusCallback() != null) {// 已安装
                    BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(detail.getTask_id(), 4);
                }
                detail.setAso_status(4);

                FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
                    @Override
                    public void applyResult(int code) {

                        if (code != 3) {
                            Tools.gotoLauncherApp(context, detail.getPackage_name());
                            Worker.openAsoFloatService(context, detail);
                            Worker.openCheckAppService(context, detail, HIGH_TASK_ASO);
                        }
                    }
                });
                // openTask runs right after the overlay request, not inside its callback.
                openTask(detail, null);
            } else if (Tools.isAppInstalled(context, marketPackage)) {//已安装市场

                // Market installed: the keyword is passed to Tools.copyString and the market is
                // opened on its search link. Status 3 is set 1000 ms later on the main handler.
                Tools.copyString(context, detail.getKeyword());
                openAppMarket(context, detail.getMarket_search_link(), marketPackage);
                //延时一秒显示需要通知
                ThreadManager.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (BrataRex.getInstance().getAsoStatusCallback() != null) {
                            BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(detail.getTask_id(), 3);
                        }
                        detail.setAso_status(3);
                    }
                }, 1000);
            } else {//未安装市场
                // Neither app installed: the market package is recorded and the download service
                // starts with 38.
                SystemHelper.getASOMarketPackageNames().add(detail.getMarket_package_name());
                Worker.openDownloadService(context, detail, 38);
            }
            // App-check with HIGH_TASK_ASO starts on all three routes; on the installed route the
            // overlay callback may start it a second time.
            Worker.openCheckAppService(context, detail, HIGH_TASK_ASO);
        }
        // This overlay request runs even when the guard failed, and on the installed route it is a
        // second request after the earlier one.
        FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
            @Override
            public void applyResult(int code) {

                if (code != 3) {
                    Worker.openAsoFloatService(context, detail);
                }
            }
        });

    }

    /**
     * Uses the same guard and market routes as toHandlerAsoTask, but for type 5 with ad type 36.
     * It has no installed-app route, does not record the task's package, and starts no overlay or
     * app-check service.
     */
    private void toHandlerCommentTask(Context context, IWebEx iWebEx, HighTaskDetail detail) {
        detail.setAd_type(36);
        detail.setUrl(detail.getMarket_download_url());
        if (!Tools.setJurisdiction(context)) {
            Tools.opens(context);
            BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP1_CMDS);
        } else {
            String marketPackage = detail.getMarket_package_name();
            if (Tools.isAppInstalled(context, marketPackage)) {//已安装市场

                // With the market installed, it is launched directly rather than on a search link.
                // After 1000 ms, comment status 3 is reported and the bean becomes IWebEx's
                // current task.
                Tools.gotoLauncherApp(context, marketPackage);
                //延时一秒显示需要通知
                ThreadManager.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (BrataRex.getInstance().getHighCommentStatusCallback() != null) {
                            BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(detail.getTask_id(), 3);
                        }
                        detail.setComment_status(3);
                        if (iWebEx != null) {
                            iWebEx.setCurrentTask(detail);
                        }
                    }
                }, 1000);
            } else {//未安装市场
                // Records the market package in the same list the type 4 route uses, then
                // downloads it with 38.
                SystemHelper.getASOMarketPackageNames().add(detail.getMarket_package_name());
                Worker.openDownloadService(context, detail, 38);
            }
        }

    }

    /**
     * 处理领取任务
     *
     * @param context
     * @param task
     */
    private void receiveTask(Context context, final BaseTask task) {
        // The claim request runs on a network thread; its outcome is handled in the
        // HttpCallbackImpl methods below.
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {

                // The request is keyed by task_key, so task has to be non-null by this point.
                HighReceiveReq req = new HighReceiveReq(task.getTask_key());
                Http.exec(req, new HttpCallbackImpl<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);

                        // Error codes map to tips: -2 shows STEP5, 40005 shows STEP6 with the
                        // server message, and any other code shows STEP4.
                        switch (code) {
                            case -2:
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP5_CMDS);
                                break;
                            case 40005:
                                LogUtil.e("领取任务", "#库存不足#" + msg);
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP6_CMDS, msg);
                                break;
                            default:
                                BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP4_CMDS);
                                break;
                        }
                        // After any error, a type 4 or type 5 task is reset to status 0 in both
                        // the callback and the bean, provided the ASO callback is set.
                        if (BrataRex.getInstance().getAsoStatusCallback() != null && task instanceof HighTaskDetail) {
                            if (((HighTaskDetail) task).getType() == 4) {
                                BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 0);
                                task.setAso_status(0);
                            } else if (((HighTaskDetail) task).getType() == 5) {
                                BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), 0);
                                task.setComment_status(0);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        // Codes 200 and 40000 both count as a successful claim. Code 40023 reports
                        // -1 to the callback but stores 0 in the bean, and any other code changes
                        // nothing.
                        int code = JsonTools.getCode(data);

                        LogUtil.e("领取任务", data + "");
                        if (code == 200 || code == 40000) {
                            if (BrataRex.getInstance().getAsoStatusCallback() != null && task instanceof HighTaskDetail) {
                                // Type 4 status on success is chosen in order: 1 if the market app
                                // is missing, 4 if the package is in the opened list, the current
                                // task's status if above 2, else 2. For example, market installed,
                                // package not opened and current task at 3 gives 3.
                                if (((HighTaskDetail) task).getType() == 4) {

                                    if (!Tools.isAppInstalled(BrataRex.getInstance().getContext(), ((HighTaskDetail) task).getMarket_package_name())) {

                                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 1);
                                        task.setAso_status(1);
                                    } else if (SystemHelper.getASOOpenedPackageNames().contains(task.getPackage_name())) {

                                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 4);
                                        task.setAso_status(4);
                                    } else if (BrataRex.getInstance().getIWebEx().getCurrentTask() != null && BrataRex.getInstance().getIWebEx().getCurrentTask().getAso_status() > 2) {

                                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), BrataRex.getInstance().getIWebEx().getCurrentTask().getAso_status());
                                        task.setAso_status(BrataRex.getInstance().getIWebEx().getCurrentTask().getAso_status());
                                    } else {
                                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 2);
                                        task.setAso_status(2);
                                    }
                                } else if (((HighTaskDetail) task).getType() == 5) {

                                    // Type 5 follows the same order without the opened-package
                                    // step, so a missing market gives 1 and a current task at 4
                                    // gives 4.
                                    if (!Tools.isAppInstalled(BrataRex.getInstance().getContext(), ((HighTaskDetail) task).getMarket_package_name())) {

                                        BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), 1);
                                        task.setComment_status(1);
                                    } else if (BrataRex.getInstance().getIWebEx().getCurrentTask() != null && BrataRex.getInstance().getIWebEx().getCurrentTask().getComment_status() > 2) {

                                        BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), BrataRex.getInstance().getIWebEx().getCurrentTask().getComment_status());
                                        task.setComment_status(BrataRex.getInstance().getIWebEx().getCurrentTask().getComment_status());
                                    } else {
                                        BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), 2);
                                        task.setComment_status(2);
                                    }
                                }
                            }
                        } else if (code == 40023) {
                            if (BrataRex.getInstance().getAsoStatusCallback() != null && task instanceof HighTaskDetail) {
                                if (((HighTaskDetail) task).getType() == 4) {
                                    BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), -1);
                                    task.setAso_status(0);
                                } else if (((HighTaskDetail) task).getType() == 5) {
                                    BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), -1);
                                    task.setComment_status(0);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 领取任务成功，页面状态改变
     *
     * @param context
     * @param task
     * @param flag
     */
    public void receiveSuccessChangeStatus(final Context context, BaseTask task, int flag) {

        // A flag of 1 stores 0L under getTaskSpKey(task); other flag values leave that entry
        // alone.
        if (flag == 1) {
            SpPreferences.putLong(getTaskSpKey(task), 0L);
        }
        // Type 4 tasks also request the overlay and, unless the result is 3, start the app-check
        // and ASO overlay services.
        if (task instanceof HighTaskDetail && ((HighTaskDetail) task).getType() == 4) {
            FloatWindowManager.getInstance().applyOrShowFloatWindow(context, new FloatWindowManager.OnGotoApplyPermissionCallback() {
                @Override
                public void applyResult(int code) {
                    if (code != 3) {
                        Worker.openCheckAppService(context, task, advType);
                        Worker.openAsoFloatService(context, task);
                    }
                }
            });
        }

        // Type 4 status follows the claim order, with one difference. When there is no current
        // task, the bean first takes any status saved under its task_key in the shared map and
        // then becomes the current task. Example: no current task, map holds 3, market installed,
        // app not opened, so 3 is reported.
        if (BrataRex.getInstance().getAsoStatusCallback() != null && task instanceof HighTaskDetail) {
            if (((HighTaskDetail) task).getType() == 4) {
                if (!Tools.isAppInstalled(BrataRex.getInstance().getContext(), ((HighTaskDetail) task).getMarket_package_name())) {

                    BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 1);
                    task.setAso_status(1);
                } else if (SystemHelper.getASOOpenedPackageNames().contains(task.getPackage_name())) {//操作过程中，检测处于以打开状态，任务打开
                    BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 4);
                    task.setAso_status(4);
                } else {

                    if (BrataRex.getInstance().getIWebEx().getCurrentTask() == null) {
                        if (BrataRex.getInstance().getCurrentAsoStatusMaps().containsKey(task.getTask_key())) {
                            task.setAso_status(BrataRex.getInstance().getCurrentAsoStatusMaps().get(task.getTask_key()));
                        }

                        BrataRex.getInstance().getIWebEx().setCurrentTask(task);
                    }
                    // Only a current task with the same task_id passes on its status; a different
                    // current task leads to 2.
                    if (task.getTask_id().equals(BrataRex.getInstance().getIWebEx().getCurrentTask().getTask_id())
                            && BrataRex.getInstance().getIWebEx().getCurrentTask().getAso_status() > 2) {

                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), BrataRex.getInstance().getIWebEx().getCurrentTask().getAso_status());
                        task.setAso_status(BrataRex.getInstance().getIWebEx().getCurrentTask().getAso_status());
                    } else {
                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 2);
                        task.setAso_status(2);
                    }
                }
            } else if (((HighTaskDetail) task).getType() == 5) {

                if (!Tools.isAppInstalled(BrataRex.getInstance().getContext(), ((HighTaskDetail) task).getMarket_package_name())) {

                    BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), 1);
                    task.setComment_status(1);
                } else {
                    // Type 5 also adopts the bean when there is no current task, but unlike type 4
                    // it copies the current status without comparing task ids.
                    if (BrataRex.getInstance().getIWebEx().getCurrentTask() == null) {
                        BrataRex.getInstance().getIWebEx().setCurrentTask(task);
                    }

                    if (BrataRex.getInstance().getIWebEx().getCurrentTask().getComment_status() > 2) {

                        BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), BrataRex.getInstance().getIWebEx().getCurrentTask().getComment_status());
                        task.setComment_status(BrataRex.getInstance().getIWebEx().getCurrentTask().getComment_status());
                    } else {
                        BrataRex.getInstance().getHighCommentStatusCallback().onCommentTaskStatus(task.getTask_id(), 2);
                        task.setComment_status(2);
                    }
                }
            }
        }
        // Whichever branch ran, the bean ends as IWebEx's current task and replaces any earlier
        // one.
        BrataRex.getInstance().getIWebEx().setCurrentTask(task);
    }

    /**
     * Empty, so this strategy reports nothing from this hook.
     */
    @Override
    public void reportTaskDone(IWebEx iWebEx, BaseTask bean) {
    }

    /**
     * Starts an ACTION_VIEW intent for url with no NEW_TASK flag and no exception handling, unlike
     * openAppMarket.
     */
    private void openWeb(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Points the search link at the given market package. If starting it throws, for example when
     * no activity there handles the link, the market app is simply launched instead.
     */
    private void openAppMarket(Context context, String uri, String packageString) {

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(uri));
            i.setPackage(packageString);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            Tools.gotoLauncherApp(context, packageString);
            e.printStackTrace();
        }
    }
}
