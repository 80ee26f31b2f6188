package com.bratarex.core.logical;

import android.content.Context;
import android.content.Intent;

import com.bratarex.core.constant.CoreLibConstant.ServiceConstant;
import com.bratarex.core.impl.service.GGZService;
import com.bratarex.framwork.bean.task.BaseTask;

/**
 * Starts the SDK's service with one of the service types; each service logic takes its own.
 */
public class Worker {

    public static void openDownloadService(Context context, BaseTask task, int pageType) {
        start(context, ServiceConstant.SERVICE_TYPE_DOWNLOAD, task, -1, pageType);
    }

    public static void openCheckAppService(Context context, BaseTask task, int adType) {
        start(context, ServiceConstant.SERVICE_TYPE_APP_CHECK, task, adType, -1);
    }

    public static void closeCheckAppService(Context context) {
        start(context, ServiceConstant.SERVICE_TYPE_STOP_APP_CHECK, null, -1, -1);
    }

    public static void openFloatService(Context context, BaseTask task) {
        start(context, ServiceConstant.SERVICE_TYPE_START_FLOAT_SERVICE, task, -1, -1);
    }

    public static void closeFloatService(Context context) {
        start(context, ServiceConstant.SERVICE_TYPE_STOP_FLOAT_SERVICE, null, -1, -1);
    }

    public static void clearCheckAppService(Context context) {
        start(context, ServiceConstant.SERVICE_TYPE_CLEAR_APP_CHECK, null, -1, -1);
    }

    public static void openAsoFloatService(Context context, BaseTask task) {
        start(context, ServiceConstant.SERVICE_TYPE_START_ASO_FLOAT_SERVICE, task, task.getAd_type(), -1);
    }

    private static void start(Context context, int type, BaseTask task, int adType, int pageType) {
        Intent intent = new Intent(context, GGZService.class);
        intent.putExtra(ServiceConstant.KEY_LAUNCHER_SERVICE_TYPE, type);
        intent.putExtra("key_down_beans", task);
        intent.putExtra("advtype", adType);
        intent.putExtra("open_page_type", pageType);
        context.startService(intent);
    }
}
