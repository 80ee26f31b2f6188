/*
 * Shared base for task strategies. The public onTaskClick and onBeginTask entry points parse the
 * ad JSON into a BaseTask, stamp its ad type, store it as the web view's current task and hand it
 * to the subclass hooks, logging any exception instead of rethrowing. notifyJsChangeTaskStatus
 * sends a status code to JavaScript's beginTask, depending on whether the app is installed,
 * already opened or downloaded, and fires tracking GETs on the way. taskMd5Check compares the
 * installed APK with the task's expected size or MD5 before running a continuation. When the MD5
 * is needed it is hashed on a worker thread and the answer comes back on the main thread.
 */
package com.bratarex.core.logical.strategy.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.mgr.ThreadManager;
import com.common.library.param.Params;
import com.common.library.util.FileUtils;
import com.common.library.util.LogUtil;
import com.common.library.util.Md5Utils;
import com.common.library.util.SpPreferences;
import com.common.library.util.Tools;
import com.bratarex.core.bean.req.CommonGetReq;
import com.bratarex.core.constant.ApiConstant;
import com.bratarex.core.constant.CoreLibConstant;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.interfaces.ICalcMd5Callback;
import com.bratarex.core.interfaces.ITaskStrategy;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.utils.AppUtils;
import com.bratarex.core.utils.DialogUtils;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.HighTaskDetail;

import java.io.File;

public abstract class BaseTaskStrategy implements ITaskStrategy, ApiConstant, CoreLibConstant.AdType, Params {
    /**
     * Uses the runtime subclass name, so logs from SuperTaskStrategy are tagged with that name.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread built the strategy.
     */
    protected Handler mHandler;
    protected int advType; // 广告类型

    public BaseTaskStrategy(int advType) {
        this.advType = advType;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    @Override
    public void onTaskClick(Context context, IWebEx iWeb, String adv, int taskType) {
        LogUtil.e(tag, "#onTaskClick#");
        try {
            BaseTask task = JsonTools.parseTask(adv, taskType);
            if(task!=null){
                task.setAd_type(taskType);
            }
            if (iWeb != null) {
                iWeb.setCurrentTask(task);
            }
            onTaskClick(context, iWeb, task, adv);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(tag, "#点击广告解析异常#" + e);
        }
    }

    @Override
    public void onBeginTask(Context context, IWebEx iWeb, String adv, int taskType) {
        LogUtil.e(tag, "#onTaskClick#");
        try {
            BaseTask task = JsonTools.parseTask(adv, taskType);
            if(task!=null){
                task.setAd_type(taskType);
            }
            if (iWeb != null) {
                iWeb.setCurrentTask(task);
            }
            onBeginTask(context, iWeb, task, adv);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(tag, "#onBeginTask开始任务解析异常#" + e);
            LogUtil.e(tag, "#onBeginTask开始任务处理后#" +e);
        }
    }

    @Override
    public void handleRespData(IWebEx iWeb, String url, String data) {

    }

    protected int converts(String url){
        return StrategyGenerator.convertToTaskType(url);
    }

    protected abstract void onTaskClick(Context context, IWebEx iWeb, BaseTask task, String adv);

    protected abstract void onBeginTask(Context context, IWebEx iWeb, BaseTask task, String adv);

    /**
     * Task must be non-null, because its package name is read before any null check. If installed:
     * sends 8 when the app is not yet recorded as opened, otherwise 2, then fires the open
     * trackers. If not installed: fires every show and click URL, then sends 7 if the APK is
     * already downloaded, otherwise 1.
     */
    public void notifyJsChangeTaskStatus(Context context, IWebEx iWeb, BaseTask task) {
        if (iWeb != null) {
            if (Tools.isAppInstalled(context, task.getPackage_name())) {
                if (isNotOpened(task)) {
                    iWeb.execJavascriptCmd("beginTask", 8 + "");
                } else {
                    iWeb.execJavascriptCmd("beginTask", 2 + "");
                }
                // openTask never uses its callback parameter, so passing null is fine.
                openTask(task, null);
            } else {
                if (task != null) {
                    if (task.getShow_url()!=null) {
                        for (String show : task.getShow_url()) {
                            IHtmlHttpRequestImpl.execGet(new CommonGetReq(show), null);
                        }
                    }
                    if (task.getClick_url()!=null) {
                        for (String click : task.getClick_url()) {
                            IHtmlHttpRequestImpl.execGet(new CommonGetReq(click), null);
                        }
                    }
                }

                if(isDownloadSuccess(context,task)){
                    iWeb.execJavascriptCmd("beginTask", 7 + "");
                }else{
                    // Any non-HighTaskDetail task gets 1. A HighTaskDetail gets 1 only for type 1
                    // or 4, so for example type 2 sends nothing.
                    if(!(task instanceof HighTaskDetail)||1==((HighTaskDetail) task).getType()||4==((HighTaskDetail) task).getType()){
                        iWeb.execJavascriptCmd("beginTask", 1 + "");
                    }
                }
            }
        } else {
            LogUtil.e(getClass().getSimpleName(), "iWeb = null !!!!!#");
        }
    }

    /**
     * Reads a flag keyed by "run_", the class name of the strategy for the task's ad type, "_" and
     * the package name. It defaults to true, so a package never recorded counts as not opened.
     */
    private boolean isNotOpened(BaseTask task) {
        return SpPreferences.getBoolean("run_" + StrategyGenerator.generatorStrategy(task.getAd_type()).getClass().getSimpleName() + "_" + task.getPackage_name(), true);
    }

    /**
     * The expected file is the system file directory plus the MD5 of the task URL with ".apk". It
     * counts as downloaded only if it exists and is non-empty, whereas downloadFileIsExists also
     * accepts a zero-length file.
     */
    private boolean isDownloadSuccess(Context context, BaseTask task) {
        String destFileDir = FileUtils.getSystemFilePath(context);
        String destFileName = Md5Utils.md5(task.getUrl()) + ".apk";
        File taskFile = new File(destFileDir);
        File destFile = new File(taskFile, destFileName);
        if (destFile != null && destFile.exists() && destFile.length() > 0) {
            LogUtil.e("断点","文件存在,认为下载成功了");
            return true;
        }else{
            return false;
        }
    }

    /**
     * Runs the continuation only when the installed APK matches the task. With a nonzero expected
     * size it compares file lengths, and a missing installed file counts as 0, so it fails. With
     * size 0 it compares MD5 ignoring case, or runs at once when the task has no MD5. A mismatch
     * shows an uninstall prompt instead. A null task or runnable does nothing.
     */
    protected void taskMd5Check(final Context context, final BaseTask task, final Runnable runnable) {
        if (task != null && runnable != null) {
            long bytes = task.getBytes();
            String apkSourceDir = AppUtils.getSourceDir(context, task.getPackage_name());
            File file = new File(apkSourceDir);
            long localAppBytes = 0;
            if (file != null && file.exists()) {
                localAppBytes = file.length();
            }
            if (bytes == 0) {
                String md5 = task.getMd5();
                if (!Tools.isEmpty(md5)) {
                    // The callback runs on the main thread and only if an APK path was found. With
                    // no path, neither the runnable nor the prompt ever happens.
                    calcLocalAppMd5(context, task.getPackage_name(), new ICalcMd5Callback() {
                        @Override
                        public void onCalcResult(String localMd5) {
                            if(md5.equalsIgnoreCase(localMd5)){
                                runnable.run();
                            }else{
                                DialogUtils.showTipDialog(context,"您安装的应用是从其他来源下载的，如要继续做任务，请先卸载本地APP","卸载","取消",new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the confirm button uninstalls; the cancel button is
                                        // given no listener.
                                        Tools.uninstallApp(context,task.getPackage_name());
                                    }
                                },null);
                            }
                        }
                    });
                } else {
                    runnable.run();
                }
            } else {
                if (bytes == localAppBytes) {
                    runnable.run();
                } else {
                    DialogUtils.showTipDialog(context,"您安装的应用是从其他来源下载的，如要继续做任务，请先卸载本地APP","卸载","取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tools.uninstallApp(context,task.getPackage_name());
                        }
                    },null);
                }
            }
        }
    }

    /**
     * The APK path is resolved on the calling thread, the hash is computed on a background thread
     * and the result is posted to the main handler. A null callback skips all work, and an empty
     * path means the callback is never invoked.
     */
    private void calcLocalAppMd5(Context context, String packageName, ICalcMd5Callback callback){
        if(callback!=null){
            final String  apkPath = AppUtils.getSourceDir(context,packageName);
            ThreadManager.executeOnSubThread(new Runnable() {
                @Override
                public void run() {
                    if(!Tools.isEmpty(apkPath)) {
                        final String md5 = Md5Utils.calcFileMd5(new File(apkPath));
                        ThreadManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCalcResult(md5);
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * 下载的app是否已经存在
     * @param apk 下载地址
     * @return 下载文件是否存在
     */
    public static boolean downloadFileIsExists(Context context,String apk) {
        boolean downloadFileIsExists = false;
        File destFile = null;
        String destFileDir = FileUtils.getSystemFilePath(context);
        // Uses the same naming as isDownloadSuccess, the MD5 of the download URL plus ".apk", so
        // both look up the same file for a given URL.
        String destFileName = Md5Utils.md5(apk) + ".apk";
        destFile = new File(destFileDir, destFileName);
        if(destFile!=null&&destFile.exists()){
            downloadFileIsExists = true;
        }else{
            downloadFileIsExists = false;
        }

        return downloadFileIsExists;
    }

    /**
     * Reports an "open" status for the task's ad type, then fires each open-tracking URL as a GET
     * with no response handler. A null task does nothing.
     */
    public void openTask(BaseTask task, BrataRex.TaskCallback mTaskCallback) {
        if (task != null) {
            StrategyGenerator.uploadTaskStatus(task.getAd_type(), "open");
            if (task.getOpen_url() != null) {
                for (String open : task.getOpen_url()) {
                    IHtmlHttpRequestImpl.execGet(new CommonGetReq(open), null);
                }
            }
        }
    }

    /**
     * Prefixes the global key to the MD5 of the task id, giving each task its own preference key.
     * A null task yields just the global key, which all null calls share.
     */
    public String getTaskSpKey(BaseTask task) {
        if (task != null) {
            return BrataRex.getKey() + Md5Utils.md5(task.getTask_id());
        } else {
            return BrataRex.getKey();
        }
    }
}
