package com.bratarex.framwork.bean.task;

import java.io.Serializable;
import java.util.List;

/**
 * A task from the server (fields named as its JSON) and the SDK's own state of it:
 * taskProgressStatus 0 new, 1 to download, 2 downloaded, 3 installed, 4 in use, 5 used up;
 * duration in seconds.
 */
public class BaseTask implements Serializable {
    private String package_name;
    private String task_id;
    private String task_key;
    private String task_name;
    private String url;
    private int ad_type;
    private String md5;
    private long bytes;
    private int duration;
    private List<String> show_url;
    private List<String> click_url;
    private List<String> open_url;
    private List<String> download_start_url;
    private List<String> download_finish_url;
    private List<String> install_start_url;
    private List<String> install_finish_url;
    private int taskProgressStatus;
    private boolean experienceComplete;
    private boolean downPause;
    private int aso_status;
    private int comment_status;

    public String getPackage_name() {
        return package_name;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_key() {
        return task_key;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getMd5() {
        return md5;
    }

    public long getBytes() {
        return bytes;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getShow_url() {
        return show_url;
    }

    public List<String> getClick_url() {
        return click_url;
    }

    public List<String> getOpen_url() {
        return open_url;
    }

    public List<String> getDownload_start_url() {
        return download_start_url;
    }

    public List<String> getDownload_finish_url() {
        return download_finish_url;
    }

    public List<String> getInstall_start_url() {
        return install_start_url;
    }

    public List<String> getInstall_finish_url() {
        return install_finish_url;
    }

    public int getTaskProgressStatus() {
        return taskProgressStatus;
    }

    public void setTaskProgressStatus(int taskProgressStatus) {
        this.taskProgressStatus = taskProgressStatus;
    }

    public boolean isExperienceComplete() {
        return experienceComplete;
    }

    public void setExperienceComplete(boolean experienceComplete) {
        this.experienceComplete = experienceComplete;
    }

    public boolean isDownPause() {
        return downPause;
    }

    public void setDownPause(boolean downPause) {
        this.downPause = downPause;
    }

    public int getAso_status() {
        return aso_status;
    }

    public void setAso_status(int aso_status) {
        this.aso_status = aso_status;
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }
}
