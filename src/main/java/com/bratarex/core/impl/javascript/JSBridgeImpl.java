package com.bratarex.core.impl.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.common.library.bean.base.BaseReq;
import com.common.library.interfaces.ISdkAction;
import com.bratarex.core.constant.CoreLibConstant;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.func.http.Http;
import com.bratarex.core.func.http.HttpCallbackImpl;
import com.bratarex.core.interfaces.IJSBridge;
import com.bratarex.core.interfaces.INotifyUIChange;
import com.bratarex.core.interfaces.ITaskStrategy;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.logical.TaskAction;
import com.bratarex.core.logical.strategy.HighTaskStrategy;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.framwork.bean.task.BaseTask;

import org.json.JSONObject;

/**
 * What the H5 pages call as "android", on the web view's bridge thread; each call hands its work
 * to the main thread (setTitle through GGZActivityImpl, which posts it).
 */
public class JSBridgeImpl implements IJSBridge {
    private final FragmentActivity mActivity;
    private final INotifyUIChange mNotify;
    private final IWebEx mWeb;

    public JSBridgeImpl(FragmentActivity activity, INotifyUIChange notify, IWebEx web) {
        mActivity = activity;
        mNotify = notify;
        mWeb = web;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @JavascriptInterface
    public void onTaskClick(final String adv, final int adType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ITaskStrategy strategy = StrategyGenerator.generatorStrategy(adType);
                if (strategy != null) strategy.onTaskClick(mActivity, mWeb, adv, adType);
            }
        });
    }

    @JavascriptInterface
    public void onBeginTask(final String adv, final int adType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ITaskStrategy strategy = StrategyGenerator.generatorStrategy(adType);
                if (strategy != null) strategy.onBeginTask(mActivity, mWeb, adv, adType);
            }
        });
    }

    /**
     * Sends the page's request through its family's strategy and hands the answer to the page's
     * callback function.
     */
    @JavascriptInterface
    public void request(final String path, final String params, final String callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ITaskStrategy strategy = StrategyGenerator.generatorStrategy(StrategyGenerator.convertToTaskType(path));
                if (strategy == null) return;
                mWeb.execJavascriptCmd(CoreLibConstant.JsConstant.JS_SHOW_LOADING, "");
                BaseReq req = strategy.createReqWithUrl(path, params);
                if (req == null) {
                    mWeb.execJavascriptCmd(CoreLibConstant.JsConstant.JS_HIDE_LOADING, "");
                    return;
                }
                if (req.params == null) req.params = params;
                Http.exec(req, new HttpCallbackImpl<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWeb.execJavascriptCmd(CoreLibConstant.JsConstant.JS_HIDE_LOADING, "");
                        strategy.handleRespData(mWeb, path, response);
                        mWeb.execJavascriptCmd(callback, response);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        mWeb.execJavascriptCmd(CoreLibConstant.JsConstant.JS_HIDE_LOADING, "");
                        try {
                            mWeb.execJavascriptCmd(callback, new JSONObject().put("code", code).put("msg", message).toString());
                        } catch (Exception e) {
                            mWeb.execJavascriptCmd(callback, "");
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        mNotify.setTitle(title);
    }

    @JavascriptInterface
    public void initConfig() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskAction.initConfig(new ISdkAction.OnCallbackListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        mNotify.notifyInited();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        mNotify.notifyInited();
                    }
                });
            }
        });
    }

    /**
     * 高额任务领取成功后改变状态
     */
    @JavascriptInterface
    public void receiveSuccess(final String adv, final int adType, final int flag) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ITaskStrategy strategy = StrategyGenerator.generatorStrategy(adType);
                if (strategy instanceof HighTaskStrategy) {
                    BaseTask task = JsonTools.parseTask(adv, adType);
                    task.setAd_type(adType);
                    ((HighTaskStrategy) strategy).receiveSuccessChangeStatus(mActivity, task, flag);
                }
            }
        });
    }

    @JavascriptInterface
    public void giveUp() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrataRex.taskEnd(new BrataRex.TaskCallback() {
                    @Override
                    public void mTaskcallback() {
                        mWeb.execJavascriptCmd("refresh", "");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openPage(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrataRex.launch(mActivity, url);
            }
        });
    }
}
