package com.bratarex.framwork.bean.task;

/**
 * 超级任务
 */
public class SuperTask extends BaseTask {
    private String download_url;

    public String getDownload_url() {
        return download_url;
    }
}
