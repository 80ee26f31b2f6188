package com.bratarex.core.constant;

/**
 * Request paths after the base URL.
 */
public interface ApiConstant {

    String CONFIG = "/v1/config";
    String CPA_APPLY = "/v1/cpa-task/apply";
    String CPA_GIVEUP = "/v1/cpa-task/giveup";
    String CPA_LIST = "/v1/cpa-task/list";
    String CPA_REPORT = "/v1/cpa-task/report";
    String HIGH_APPLY = "/v1/high-task/apply";
    String HIGH_FINISH = "/v1/high-task/finish";
    String HIGH_GIVEUP = "/v1/high-task/giveup";
    String HIGH_INFO = "/v1/high-task/info";
    String HIGH_LIST = "/v1/high-task/list";
    String HIGH_LOG = "/v1/high-task/log";
    String SIGN_APPLY = "/v1/sign-task/apply";
    String SIGN_LIST = "/v1/sign-task/list";
    String SIGN_REPORT = "/v1/sign-task/report";
    String SUPER_APPLY = "/v1/super-task/apply";
    String SUPER_INFO = "/v1/super-task/info";
    String SUPER_LIST = "/v1/super-task/list";
    String SUPER_RECOMMEND_LIST = "/v1/super-task/recommend-list";
    String TASK_STATUS = "/v1/task/status";
    String WECHAT_LIST = "/v1/wechat-task/list";
    String WECHAT_SIGN_LIST = "/v1/wechat-task/sign-list";
}
