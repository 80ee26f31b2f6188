package com.bratarex.framwork.bean.task;

/**
 * 微信小程序任务
 */
public class WechatTask extends BaseTask {
    private String appid;
    private String mini_program_id;
    private String jump_url;

    public String getAppid() {
        return appid;
    }

    public String getMini_program_id() {
        return mini_program_id;
    }

    public String getJump_url() {
        return jump_url;
    }
}
