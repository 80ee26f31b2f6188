package com.bratarex.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.library.mgr.ThreadManager;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.widget.interfaces.ILoading;
import com.bratarex.framwork.bean.task.BaseTask;

/**
 * The wall's web view: it holds the current task and runs the page's JS functions.
 */
public class GGZWebView extends WebView implements IWebEx<WebView> {
    private BaseTask mCurrentTask;
    private ILoading mLoading;
    private boolean mDestroyed;

    @SuppressLint("SetJavaScriptEnabled")
    public GGZWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mLoading.setProgress(newProgress);
                if (newProgress >= mLoading.getMax()) {
                    mLoading.hide();
                } else {
                    mLoading.show();
                }
            }
        });
    }

    public void setILoading(ILoading loading) {
        mLoading = loading;
    }

    @Override
    public BaseTask getCurrentTask() {
        return mCurrentTask;
    }

    @Override
    public void setCurrentTask(BaseTask task) {
        mCurrentTask = task;
    }

    /**
     * Runs cmd('value', 'arg'...) in the page on the main thread.
     */
    @Override
    public void execJavascriptCmd(String cmd, String value, String... args) {
        StringBuilder js = new StringBuilder(cmd).append("('").append(escape(value)).append("'");
        if (args != null) {
            for (String arg : args) {
                js.append(",'").append(escape(arg)).append("'");
            }
        }
        final String script = js.append(")").toString();
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) evaluateJavascript(script, null);
            }
        });
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean isAlive() {
        return !mDestroyed;
    }

    @Override
    public WebView optWebs() {
        return this;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        super.destroy();
    }
}
