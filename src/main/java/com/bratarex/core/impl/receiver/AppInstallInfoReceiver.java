package com.bratarex.core.impl.receiver;

import android.content.Context;
import android.content.Intent;

import com.common.library.broadcast.SendActions;
import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.mgr.ThreadManager;
import com.common.library.util.Tools;
import com.bratarex.core.bean.req.CommonGetReq;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.logical.strategy.base.BaseTaskStrategy;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.core.utils.SystemHelper;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.CpaTask;
import com.bratarex.framwork.bean.task.HighTaskDetail;
import com.bratarex.framwork.bean.task.SuperTask;

/**
 * Handles package add, replace and remove broadcasts. It keeps the cached package sets in step and
 * moves the current task through its progress status.
 */
public class AppInstallInfoReceiver extends ReceiverCallbackImpl {

    public AppInstallInfoReceiver(IWebEx web) {
        super(web);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(mWeb != null) {
                String action = intent.getAction();
                String packageName = intent.getDataString();
                // A replace is treated like a fresh install, so an update of the task's package
                // also counts as an install.
                if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    // The data string has the form "package:<name>". Stripping the scheme leaves
                    // the bare name that every comparison below uses.
                    packageName = packageName.replace("package:", "");
                    SystemHelper.getCurrentPackageNames(context).add(packageName);
                    BaseTask task = mWeb.getCurrentTask();
                    // This runs before the match check, so ASO status can change even when the
                    // installed package is not the task's own.
                    handlerAsoTask(task, packageName);

                    // With no current task the name is empty, so the match below fails and nothing
                    // is reported.
                    String pkgName = task == null ? "" : task.getPackage_name();
                    if (mWeb != null && pkgName.equals(packageName)) {
                        // Status 3 is pushed to the page as the "8" command.
                        task.setTaskProgressStatus(3);
                        notifyJsTaskStatus(task);
                        if (task instanceof CpaTask || task instanceof HighTaskDetail) {
                            Tools.gotoLauncherApp(context, packageName); // 跳到应用
                            // Type 4 high tasks get the ASO float service and every other matched
                            // type gets the normal one.
                            if(task instanceof HighTaskDetail
                                    && ((HighTaskDetail)task).getType() == 4) {
                                Worker.openAsoFloatService(context, task);
                            } else {
                                Worker.openFloatService(context, task);
                            }
                            Worker.openCheckAppService(context, task, task.getAd_type());
                        } else if(task instanceof SuperTask) {
                            Tools.gotoLauncherApp(context, packageName); // 跳到应用
                            // This status is set after the launch and, unlike status 3 above, is
                            // not pushed to the page here.
                            task.setTaskProgressStatus(4);
                        }
                        // Install reports go out for every matched task type, including ones that
                        // are neither CPA, high nor super tasks.
                        uploadInstallSuccessStatus(task);
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    packageName = packageName.replace("package:", "");
                    SystemHelper.getCurrentPackageNames(context).remove(packageName); // 从集合中移除
                    SendActions.sendActs(context, new Intent("action_uninstall_pkg").putExtra("package_name", packageName));
                    if(SystemHelper.getASOPackageNames().contains(packageName)) {
                        SystemHelper.getASOPackageNames().remove(packageName); // 从ASO集合中移除
                    }
                    if(mWeb == null) return;

                    BaseTask currentTask = mWeb.getCurrentTask(); // 当前下载的对象
                    if (BrataRex.getInstance().getPackageMd5Maps().containsKey(packageName)) {
                        BrataRex.getInstance().getPackageMd5Maps().remove(packageName);
                    }

                    if(currentTask != null) {
                        String pkgName = currentTask.getPackage_name(); // 当前下载对象的包名
                        if (packageName.equals(pkgName)) {
                            // Removing the task's app rolls its status back: to 2 while the
                            // downloaded file still exists, otherwise to 1.
                            if(BaseTaskStrategy.downloadFileIsExists(context, currentTask.getUrl())) { // 已下载
                                currentTask.setTaskProgressStatus(2); // 下载状态-下载完了
                            } else {
                                currentTask.setTaskProgressStatus(1);
                            }
                        }
                        // This is sent for any current task, even when another package was
                        // removed. Status 1 sends nothing to the page.
                        notifyJsTaskStatus(currentTask);
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps progress status to the page's "beginTask" code: 0 to "1", 2 to "7", 3 to "8", 4 to "2".
     * Status 1 and any other value send nothing.
     */
    private void notifyJsTaskStatus(BaseTask task) {
        if(mWeb != null && task != null) {
            switch (task.getTaskProgressStatus()) {
                case 0:
                    mWeb.execJavascriptCmd("beginTask", "1");
                    break;
                case 2:
                    mWeb.execJavascriptCmd("beginTask", "7");
                    break;
                case 3:
                    mWeb.execJavascriptCmd("beginTask", "8");
                    break;
                case 4:
                    mWeb.execJavascriptCmd("beginTask", "2");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only type 4 HighTaskDetail tasks are touched. A package found in both sets is reported with
     * 2 and then 4, so aso_status ends at 4.
     */
    private void handlerAsoTask(BaseTask currentTask, String packageName) {
        if(currentTask instanceof HighTaskDetail
                && ((HighTaskDetail) currentTask).getType() == 4) {
            if(SystemHelper.getASOMarketPackageNames().contains(packageName)) {
                if(BrataRex.getInstance().getAsoStatusCallback() != null) {
                    BrataRex.getInstance().getAsoStatusCallback()
                            .onAsoTaskStatus(currentTask.getTask_id(), 2);
                }
                currentTask.setAso_status(2);
            }
            if(SystemHelper.getASOPackageNames().contains(packageName)) {
                if(BrataRex.getInstance().getAsoStatusCallback() != null) {
                    BrataRex.getInstance().getAsoStatusCallback()
                            .onAsoTaskStatus(currentTask.getTask_id(), 4);
                }
                currentTask.setAso_status(4);
            }
        }
    }

    /**
     * Install reports go out at once, and the "open" reports follow 1000 ms later on the main
     * handler. The delayed runnable is posted even for a null task and then does nothing.
     */
    private void uploadInstallSuccessStatus(final BaseTask task) {
        if(task != null){
            StrategyGenerator.uploadTaskStatus(task.getAd_type(), "install_finish");
            if (task.getInstall_finish_url() != null) {
                for (String eachUrl : task.getInstall_finish_url()) {
                    IHtmlHttpRequestImpl.execGet(new CommonGetReq(eachUrl), null);
                }
            }
        }
        ThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    StrategyGenerator.uploadTaskStatus(task.getAd_type(), "open");
                    if (task.getOpen_url() != null) {
                        for (String eachUrl : task.getOpen_url()) {
                            IHtmlHttpRequestImpl.execGet(new CommonGetReq(eachUrl), null);
                        }
                    }
                }
            }
        }, 1000);
    }

}
