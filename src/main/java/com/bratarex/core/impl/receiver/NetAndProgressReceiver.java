package com.bratarex.core.impl.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.http.func.NetworkUtil;
import com.common.library.util.FileUtils;
import com.common.library.util.Tools;
import com.bratarex.core.bean.DownStatus;
import com.bratarex.core.bean.req.CommonGetReq;
import com.bratarex.core.interfaces.INetChangeLogicalCallback;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.framwork.bean.task.BaseTask;

import java.io.File;

/**
 * Sends connectivity changes to the callback and download progress broadcasts to the page. Both
 * are ignored after onDestroy.
 */
public class NetAndProgressReceiver extends ReceiverCallbackImpl {
    private static final String TAG = "NetAndProgressReceiver";
    private INetChangeLogicalCallback mCallback;

    public NetAndProgressReceiver(IWebEx web, INetChangeLogicalCallback callback) {
        super(web);
        this.mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(isLived) {
            try {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    netChangeLogical(context, action);
                } else if ("act_downs".equals(action)) {
                    downProgressLogical(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void downProgressLogical(Intent intent) {
        DownStatus downs = (DownStatus) intent.getSerializableExtra("key_down_beans");
        if (downs != null) {
            // A successful download skips progress reporting and goes straight to the install
            // step.
            if(downs.isDownSuccess()) {
                toInstallApks(downs);
                return;
            }

            BaseTask adData = mWeb.getCurrentTask();
            String currentTask = adData == null ? "" : adData.getTask_id();
            // Only progress for the current task reaches the page, and broadcasts for other task
            // ids are dropped.
            if (downs.getTaskId().equals(currentTask) && mWeb != null && mWeb.isAlive()) {
                switch (downs.getStatus()) {
                    // Status "5" also shows a failure toast before the same status is sent to the
                    // page.
                    case "5":
                        Tools.show(mWeb.optWebs().getContext(), "下载失败");
                        mWeb.execJavascriptCmd("beginTask", downs.getStatus());
                        break;
                    default:
                        mWeb.execJavascriptCmd("beginTask", downs.getStatus());
                        // Progress is sent as text, so a progress of 42 becomes "42".
                        mWeb.execJavascriptCmd("progress", downs.getProgress() + "");
                        break;
                }
            }
        }
    }

    /**
     * For the current task only: report download finish and install start, set the page to 100 and
     * code "7", then open the installer on the downloaded file.
     */
    private void toInstallApks(DownStatus downs) {
        if (mWeb != null && mWeb.isAlive()) {
            BaseTask adData = mWeb.getCurrentTask();
            String currentTaskId = adData == null ? "" : adData.getTask_id();
            if(downs.getTaskId().equals(currentTaskId)) {
                uploadDownloadSuccessStatus(adData);
                mWeb.execJavascriptCmd("progress", "100");
                mWeb.execJavascriptCmd("beginTask", "7");
                FileUtils.installNormal(mWeb.optWebs().getContext(), new File(downs.path));
            }
        }
    }

    /**
     * "download_finish" is reported before "install_start", each followed by a GET to each of its
     * tracking URLs. A null URL list is skipped.
     */
    private void uploadDownloadSuccessStatus(BaseTask adData) {
        if(adData != null){
            StrategyGenerator.uploadTaskStatus(adData.getAd_type(), "download_finish");
            if (adData.getDownload_finish_url() != null) {
                for (String eachUrl : adData.getDownload_finish_url()) {
                    IHtmlHttpRequestImpl.execGet(new CommonGetReq(eachUrl), null);
                }
            }
            StrategyGenerator.uploadTaskStatus(adData.getAd_type(), "install_start");
            if (adData.getInstall_start_url() != null) {
                for (String eachUrl : adData.getInstall_start_url()) {
                    IHtmlHttpRequestImpl.execGet(new CommonGetReq(eachUrl), null);
                }
            }
        }
    }

    /**
     * An active network reports 1 to the callback and anything else reports 0.
     */
    private void netChangeLogical(Context context, String action) {
        boolean networkAvailable = NetworkUtil.isNetworkActive(context);
        if (networkAvailable) {
            if(mCallback != null) {
                mCallback.onNetworkStatusChanged(1);
            }
        } else {
            if(mCallback != null) {
                mCallback.onNetworkStatusChanged(0);
            }
        }
    }

}
