package com.bratarex.core.bean;

import java.io.Serializable;

/**
 * A download's state as the download service broadcasts it: status 4 downloading, 5 failed,
 * 7 downloaded.
 */
public class DownStatus implements Serializable {
    private int pageType;
    private boolean downSuccess;
    private String status;
    private int code;
    private String msg;
    private String taskName;
    private String taskId;
    private String currentTask;
    private int progress;
    private String speed;
    private long total;
    private String url;
    public String path;

    public DownStatus setPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public DownStatus setDownSuccess(boolean downSuccess) {
        this.downSuccess = downSuccess;
        return this;
    }

    public DownStatus setStatus(String status) {
        this.status = status;
        return this;
    }

    public DownStatus setCode(int code) {
        this.code = code;
        return this;
    }

    public DownStatus setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public DownStatus setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public DownStatus setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public DownStatus setCurrentTask(String currentTask) {
        this.currentTask = currentTask;
        return this;
    }

    public DownStatus setProgress(float progress) {
        this.progress = (int) progress;
        return this;
    }

    public DownStatus setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public DownStatus setTotal(long total) {
        this.total = total;
        return this;
    }

    public DownStatus setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownStatus setPath(String path) {
        this.path = path;
        return this;
    }

    public boolean isDownSuccess() {
        return downSuccess;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getProgress() {
        return progress;
    }
}
