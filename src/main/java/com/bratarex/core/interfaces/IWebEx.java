package com.bratarex.core.interfaces;

import android.webkit.WebView;

import com.bratarex.framwork.bean.task.BaseTask;

/**
 * The wall's web view as the SDK drives it: the current task and the page's JS functions.
 */
public interface IWebEx<T extends WebView> {
    BaseTask getCurrentTask();

    void setCurrentTask(BaseTask task);

    /**
     * Runs cmd('value', 'arg'...) in the page.
     */
    void execJavascriptCmd(String cmd, String value, String... args);

    boolean isAlive();

    T optWebs();
}
