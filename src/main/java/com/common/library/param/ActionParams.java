package com.common.library.param;

import java.io.Serializable;

/**
 * What the host hands in at initialisation; saved as JSON and restored in a new process.
 */
public class ActionParams implements Serializable {
    private String appId;
    private String cuid;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public ActionParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getCuid() {
        return cuid;
    }

    public ActionParams setCuid(String cuid) {
        this.cuid = cuid;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public ActionParams setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }
}
