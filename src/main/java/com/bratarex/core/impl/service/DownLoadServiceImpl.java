package com.bratarex.core.impl.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.common.library.broadcast.SendActions;
import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.http.func.NetworkUtil;
import com.common.library.param.Params;
import com.common.library.util.FileUtils;
import com.common.library.util.LogUtil;
import com.common.library.util.Md5Utils;
import com.common.library.util.NetWorkSpeedUtil;
import com.bratarex.core.bean.DownStatus;
import com.bratarex.core.bean.req.CommonGetReq;
import com.bratarex.core.constant.CoreLibConstant.ServiceConstant;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.impl.service.base.AbsServiceImpl;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.HighTaskDetail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class DownLoadServiceImpl extends AbsServiceImpl implements Params {

    private static final String TAG = "断点";

    private static String sTopDownloadUrl; // 当前最新的下载链接

    // 锁定此对象优优化队列
    private final Object mLock = new Object();
    // 当前的运行任务
    private int mRunningJobs = 0;
    private ExecutorService mExecutorService;
    //运行任务
    private LinkedHashMap<String, BaseTask> mTasks;

    private NotificationManager mNotificationManager;
    private static final int NOTIFICATION_ID = 101;

    private boolean mIsForeground = false;

    public Service mContext;

    private static int sLastDownloadProgress = -1;

    public static void sendActs(Context mContext, DownStatus beans) {
        if (mContext == null || beans == null) return;
        int currentProgress = beans.getProgress();
        boolean downSuccess = beans.isDownSuccess();
        if (currentProgress != sLastDownloadProgress || downSuccess || "5".equals(beans.getStatus())) {
            //发送广播
            Intent intent = new Intent("act_downs");
            intent.putExtra("key_down_beans", beans);
            sLastDownloadProgress = currentProgress;
            sends(mContext, beans, intent, downSuccess);
        }
    }

    private static void uploadDownloadStartStatus(Context context, BaseTask data) {
        if (data == null) return;
        StrategyGenerator.uploadTaskStatus(data.getAd_type(), "download_start");
        if (data.getDownload_start_url() != null) {
            for (String url : data.getDownload_start_url()) {
                IHtmlHttpRequestImpl.execGet(new CommonGetReq(url), null);
            }
        }
    }

    private static void uploadDownloadSuccessStatus(Context context, DownStatus beans) {
        if (BrataRex.getInstance().getIWebEx() != null) {
            BaseTask currentTask = BrataRex.getInstance().getIWebEx().getCurrentTask();
            if (currentTask != null && currentTask.getTask_id().equals(beans.getTaskId())) {
                if (currentTask.getTaskProgressStatus() < 2) {
                    currentTask.setTaskProgressStatus(2);
                }
                Worker.openCheckAppService(context, currentTask, currentTask.getAd_type());
            }
            if (currentTask instanceof HighTaskDetail) {
                HighTaskDetail task = (HighTaskDetail) currentTask;
                if (4 == task.getType()) {
                    if (BrataRex.getInstance().getAsoStatusCallback() != null) {
                        BrataRex.getInstance().getAsoStatusCallback().onAsoTaskStatus(task.getTask_id(), 1);
                    }
                }
            }
            if (currentTask != null && currentTask.getTask_id().equals(beans.getTaskId())) {
                StrategyGenerator.uploadTaskStatus(currentTask.getAd_type(), "download_finish");
                if (currentTask.getDownload_finish_url() != null) {
                    for (String url : currentTask.getDownload_finish_url()) {
                        IHtmlHttpRequestImpl.execGet(new CommonGetReq(url), null);
                    }
                }
                StrategyGenerator.uploadTaskStatus(currentTask.getAd_type(), "install_start");
                if (currentTask.getInstall_start_url() != null) {
                    for (String url : currentTask.getInstall_start_url()) {
                        IHtmlHttpRequestImpl.execGet(new CommonGetReq(url), null);
                    }
                }
            }
        }
    }

    private static void sends(Context mContext, DownStatus beans, Intent intent, boolean downSuccess) {
        if (downSuccess) {
            beans.setProgress(100);
            sLastDownloadProgress = -1;
            SendActions.sendActs(mContext, intent);
            uploadDownloadSuccessStatus(mContext, beans);
        } else if (sLastDownloadProgress != 100) {
            SendActions.sendActs(mContext, intent);
        }
    }

    private String notificationId = "channelId";
    private String notificationName = "channelName";

    @Override
    public void onCreate(Service service) {
        super.onCreate(service);
        mExecutorService = Executors.newCachedThreadPool();
        mTasks = new LinkedHashMap<>();
        mContext = service;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        mContext.startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public void getService(Service service) {
        super.getService(service);
        if (service != null) {
            mContext = service;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "MyIntentService==>>onStartCommand==>>线程ID：" + Thread.currentThread().getId());
        if (intent != null) {
            int type = intent.getIntExtra(ServiceConstant.KEY_LAUNCHER_SERVICE_TYPE, ServiceConstant.SERVICE_TYPE_DEFAULT);
            switch (type) {
                case ServiceConstant.SERVICE_TYPE_DOWNLOAD:
                    Bundle mData = intent.getExtras();
                    if (mData != null) {
                        BaseTask tasks = (BaseTask) mData.getSerializable("key_down_beans");
                        int pageType = mData.getInt("open_page_type");
                        //加入开始的开始
                        onStart(tasks, pageType);
                    }
                    break;
                default:
                    break;
            }
        }
        return Service.START_STICKY;
    }

    private void onStart(BaseTask mData) {
        onStart(mData, -1);
    }

    private void onStart(BaseTask mData, int pageType) {
        if (mData == null) {
            Log.i(TAG, "下载异常,获取下载信息失败>>>>>" + mData);
            return;
        }
        try {
            String downUrl = mData.getUrl();
            sTopDownloadUrl = downUrl;
            if (mTasks == null) {
                mTasks = new LinkedHashMap<>();
            }
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            BaseTask bean = mTasks.get("" + downUrl);
            pauseLogical(downUrl);
            if (bean == null) {
                mTasks.put(downUrl, mData);
                mExecutorService.execute(new DownloadRunnable(mData, pageType));
                mRunningJobs++;
                startForegroundIfNeeded();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("不可达", "#异常信息#" + e);
        }
    }

    public void pauseLogical(String downUrl) {
        for (Map.Entry<String, BaseTask> entrys : mTasks.entrySet()) {
            BaseTask tasks = entrys.getValue();
            if (tasks != null) {
                tasks.setDownPause(true);
            }
        }
        for (Map.Entry<String, BaseTask> entrys : mTasks.entrySet()) {
            BaseTask tasks = entrys.getValue();
            if(tasks != null) {
                if(downUrl.equals(tasks.getUrl())) {
                    if (tasks.isDownPause()) {
                        tasks.setDownPause(false);
                        Log.i("sdk2", "|下载链接:" + tasks.getUrl() + "|----->>>>" + tasks.hashCode() + "|关闭暂停状态:" + tasks.isDownPause());
                    }
                }
            }
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.getNotification();
    }

    private void stopForegroundIfAllDone() {
        if (mRunningJobs == 0 && mIsForeground && mContext != null) {
            mContext.stopForeground(true);
            mIsForeground = false;
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    private static boolean copyFile(String oldPath, String newPath) {
        boolean isok = false;
        try {
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath); // 读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            isok = true;
        } catch (Exception e) {
        }
        return isok;
    }

    private void startForegroundIfNeeded() {
        if (!mIsForeground && mContext != null) {
            Notification notification = buildNotification();
            mContext.startForeground(NOTIFICATION_ID, notification);
            mIsForeground = true;
        }
    }

    private class DownloadRunnable implements Runnable {

        /**
         * 请求链接
         */
        public String downUrl;
        public int pageType;
        BaseTask mData;

        public DownloadRunnable(BaseTask mData, int pageType) {
            this.mData = mData;
            this.pageType = pageType;
            this.downUrl = mData.getUrl();
            LogUtil.e("信息", "当前栈顶任务:" + sTopDownloadUrl + "#当前任务#" + downUrl);
        }

        // 下载过程中若任务被标记为暂停，则立即停止下载；
        // 同一链接再次请求下载时，会去掉该任务的暂停标识。
        @Override
        public void run() {
            downloadInternal(this.mData, this.pageType);
            synchronized (mLock) {
                mRunningJobs--;
                try {
                    BaseTask tasks = mTasks.remove(this.downUrl);
                    LogUtil.e(TAG, "#任务完成#" + tasks + "|--->>>" + mTasks.size());
                    LogUtil.e("sdk2", "#任务完成--->>>" + mTasks.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopForegroundIfAllDone();
            }
        }
    }

    public void downloadInternal(BaseTask mData, int pageType) {
        if (mContext == null || mData == null) {
            LogUtil.e(TAG, "异常退出>>>>" + mData + "|>>>>>>" + mContext);
            return;
        }
        try {
            String requestUrl = mData.getUrl();
            String destFileDir = FileUtils.getSystemFilePath(mContext);
            String destFileName = Md5Utils.md5(requestUrl) + ".apk";
            downloadInternal(mData, destFileDir, destFileName, pageType);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "异常退出>>>>" + e);
        }
    }

    private HttpURLConnection tryReconnection(String downLoadUrl, long bytes) throws IOException {
        HttpURLConnection conn;
        downLoadUrl = downLoadUrl.replaceAll(" ", "%20");
        LogUtil.e("bug", "-------------链接--------->>>>" + downLoadUrl);
        URL url = new URL(downLoadUrl);
        if ("https".equals(url.getProtocol().toLowerCase())) {
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Connection", "identity");
        conn.setRequestProperty("Range", "bytes=" + bytes + "-");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.connect();
        LogUtil.e("bug", "----code--------->>>>" + conn.getResponseCode());
        int code = conn.getResponseCode();
        LogUtil.e("bug", "rd:" + downLoadUrl + "|code:--->>>" + conn.getResponseCode() + "---->>" + url.getHost() + "---ref:>>>" + url.getRef() + "|---->>>" + url.toString() + "---->>>" + url.getPath());

        if (code == 301 || code == 302) {
            String locationUrl = conn.getHeaderField("Location");
            conn = tryReconnection(locationUrl, bytes);
        }
        return conn;
    }

    public void downloadInternal(BaseTask mData, String destFileDir, String destFileName, int pageType) {
        if (mData == null) {
            sendActs(mContext, new DownStatus()
                    .setPageType(pageType)
                    .setDownSuccess(false)
                    .setStatus("5")
                    .setCode(-3)
                    .setMsg("不可达错误"));
            return;
        }
        DownStatus mDownStatus = new DownStatus()
                .setPageType(pageType)
                .setTaskName(mData.getTask_name())
                .setTaskId(mData.getTask_id())
                .setCurrentTask(sTopDownloadUrl);
        String requestUrl = mData.getUrl();
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile accessFile = null;
        NetWorkSpeedUtil mNetWorkSpeedUtil;
        try {
            mNetWorkSpeedUtil = new NetWorkSpeedUtil(mContext);
            URL url = new URL(requestUrl);
            if ("https".equals(url.getProtocol().toLowerCase())) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            File file = new File(destFileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File goalFile = new File(file, destFileName);
            if (goalFile != null && goalFile.exists() && goalFile.length() > 0) {
                LogUtil.e(TAG, "文件存在,认为下载成功了");
                sendActs(mContext, mDownStatus
                        .setProgress(100)
                        .setDownSuccess(true)
                        .setStatus("7")
                        .setPath(goalFile.getAbsolutePath()));
                return;
            }
            if (null != mContext) {
                if (!NetworkUtil.isNetworkActive(mContext)) {
                    BrataRex.show(mContext, BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP5_CMDS);
                    return;
                }
            }
            //获取指定的保存文件
            File fileTemp = new File(file, destFileName + "_temp");
            boolean isHint = true;
            try {
                if (!fileTemp.exists()) {
                    fileTemp.createNewFile();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                isHint = false;
            }
            long bytes = 0;
            if (isHint) {
                bytes = fileTemp.length();//file.length()方法 获取一个文件的长度
            }
            LogUtil.e(TAG, "bytes=" + bytes);
            conn.setRequestProperty("RANGE", "bytes=" + bytes + "-");
            conn.connect();
            int code = conn.getResponseCode();
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            String rangeKey = "Range";
            for (Map.Entry<String, List<String>> entrys : headerFields.entrySet()) {
                String key = entrys.getKey();
                LogUtil.e(TAG, "==key==" + key);
                List<String> value = entrys.getValue();
                for (String v : value) {
                    LogUtil.e(TAG, "==value==" + v);
                    if (v.contains(rangeKey)) {
                        LogUtil.e(TAG, "支持断点");
                        break;
                    }
                }
            }
            if (code == 302 || code == 301) {
                String locationUrl = conn.getHeaderField("Location");
                conn = tryReconnection(locationUrl, bytes);
                code = conn.getResponseCode();
            }
            if (code == 200 || code == 206) {
                is = conn.getInputStream();
                long total = conn.getContentLength();
                LogUtil.e(TAG + "信息", "已下载:" + bytes + "#剩余#" + total);
                total = bytes + total;
                LogUtil.e(TAG + "信息", "#总长度还原#" + total);
                accessFile = new RandomAccessFile(fileTemp, "rw");
                long completeSize = fileTemp.length();
                LogUtil.e(TAG + "信息", fileTemp + "#跳过字节#" + completeSize);
                accessFile.seek(completeSize);
                byte[] buffer = new byte[1024 * 1024 * 1];
                int length = -1;
                BufferedInputStream bufferRead = new BufferedInputStream(is);
                int lastProgress = 0;
                while ((length = bufferRead.read(buffer)) != -1) {
                    if (mData.isDownPause()) {
                        break;
                    }
                    accessFile.write(buffer, 0, length);
                    completeSize += length;
                    float progress = completeSize * 100f / total;
                    if ((int) progress != lastProgress) {
                        LogUtil.e(TAG, "完成长度:" + completeSize + "#进度#" + progress + "#当前:#" + completeSize + "|文件总长度|" + total);
                    }
                    lastProgress = (int) progress;
                    sendActs(mContext, mDownStatus
                            .setSpeed(mNetWorkSpeedUtil.displaySpeed())
                            .setDownSuccess(false)
                            .setProgress(progress)
                            .setTotal(total)
                            .setUrl(requestUrl)
                            .setStatus("4")
                            .setCode(code));
                }
                if (mData.isDownPause()) {
                    Log.i("sdk2", "|暂停了命中,退出--------->>>" + mData.getUrl() + "|->>" + mData.hashCode());
                } else {
                    //将临时文件重命名为目标文件
                    File newFile = new File(file, destFileName);
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    boolean isRename = fileTemp.renameTo(newFile);
                    if (isRename) {
                        sendActs(mContext, mDownStatus
                                .setDownSuccess(true)
                                .setStatus("7")
                                .setTotal(total)
                                .setUrl(requestUrl)
                                .setPath(newFile.getAbsolutePath()));
                        LogUtil.e(TAG, "#复制文件成功,文件长度#" + newFile.length() + "|文件总长度|" + total);
                    } else {
                        LogUtil.e(TAG, "#异常,复制文件失败#");
                        sendActs(mContext, mDownStatus
                                .setDownSuccess(false)
                                .setStatus("5")
                                .setCode(-1)
                                .setTotal(total)
                                .setUrl(requestUrl)
                                .setCode(-1));
                    }
                }
            } else {
                LogUtil.e(TAG, "#异常,#" + requestUrl + ">>code=" + code);
                sendActs(mContext, mDownStatus
                        .setDownSuccess(false)
                        .setStatus("5")
                        .setMsg("网络请求失败")
                        .setUrl(requestUrl)
                        .setCode(code));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            sendActs(mContext, mDownStatus
                    .setDownSuccess(false)
                    .setStatus("5")
                    .setCode(-3)
                    .setUrl(requestUrl)
                    .setMsg(e.getMessage()));
            LogUtil.e("异常", "#断点异常#" + e);
        } finally {
            // 释放资源
            try {
                if (is != null) {
                    is.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                LogUtil.e("下载", "#收尾工作完毕#");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("异常", "#关闭流异常#" + e);
            }
        }
    }
}
