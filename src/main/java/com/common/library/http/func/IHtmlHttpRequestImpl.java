package com.common.library.http.func;

import android.content.Context;

import com.common.library.bean.base.BaseReq;
import com.common.library.mgr.ThreadManager;
import com.common.library.util.LogUtil;
import com.common.library.util.Tools;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.func.http.HttpCallbackImpl;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's one HTTP path: runs a request on a network thread and answers on the main thread.
 */
public class IHtmlHttpRequestImpl {
    private static final IHtmlHttpRequestImpl INSTANCE = new IHtmlHttpRequestImpl();
    private Context mContext;
    private String mBaseUrl = BrataRex.HTTP_URL;

    public static IHtmlHttpRequestImpl getInstance() {
        return INSTANCE;
    }

    public IHtmlHttpRequestImpl init(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    public IHtmlHttpRequestImpl baseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * GET of the request's absolute URL (tracking links); the callback may be null.
     */
    public static void execGet(BaseReq req, HttpCallbackImpl<String> callback) {
        INSTANCE.exec(req.postfix(), null, req.isOrigin(), callback);
    }

    /**
     * POSTs the body when there is one, GETs otherwise. Without network the callback gets -2,
     * on any other transport failure -1.
     */
    public void exec(final String url, final String body, final boolean origin, final HttpCallbackImpl<String> callback) {
        if (mContext != null && !NetworkUtil.isNetworkActive(mContext)) {
            deliver(callback, -2, "network unavailable", null);
            return;
        }
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(15 * 1000);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        deliver(callback, -1, "http " + status, null);
                        return;
                    }
                    String text = Tools.readString(conn.getInputStream());
                    if (origin) {
                        deliver(callback, 200, null, text);
                    } else {
                        JSONObject json = new JSONObject(text);
                        int code = json.optInt("code", -1);
                        if (code == 200) {
                            deliver(callback, 200, null, json.isNull("data") ? "" : String.valueOf(json.get("data")));
                        } else {
                            deliver(callback, code, json.optString("msg"), null);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("http", url + "#请求异常#" + e);
                    deliver(callback, -1, String.valueOf(e.getMessage()), null);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    private static void deliver(final HttpCallbackImpl<String> callback, final int code, final String msg, final String data) {
        if (callback == null) return;
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callback.onResponse(data);
                } else {
                    callback.onError(code, msg);
                }
            }
        });
    }
}
