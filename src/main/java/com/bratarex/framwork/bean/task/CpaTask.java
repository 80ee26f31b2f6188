package com.bratarex.framwork.bean.task;

/**
 * CPA 与签到任务
 */
public class CpaTask extends BaseTask {
}
