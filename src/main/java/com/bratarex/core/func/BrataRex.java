/*
 * Holds the SDK's process-wide state in a lazily created singleton: the application context, init
 * parameters, server config, callbacks and shared maps. `initialization` stores the context, sets
 * up preferences and the HTTP client, and persists the params as JSON. Later reads fall back to
 * that saved JSON when the in-memory copy is empty. Static helpers map a task type and step to a
 * toast message, send a give-up request, and open the in-app web page.
 */
package com.bratarex.core.func;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.common.library.bean.req.CpaGiveupReq;
import com.common.library.bean.resp.ConfigsResp;
import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.interfaces.ViewFacotry;
import com.common.library.param.ActionParams;
import com.common.library.param.Params;
import com.common.library.util.LogUtil;
import com.common.library.util.SpPreferences;
import com.common.library.util.Tools;
import com.bratarex.core.config.BasicConfig;
import com.bratarex.core.func.http.Http;
import com.bratarex.core.func.http.HttpCallbackImpl;
import com.bratarex.core.interfaces.IJSBridge;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.framwork.interfaces.IAsoTaskClickReturnCallback;
import com.bratarex.framwork.interfaces.IAsoTaskStatusCallback;
import com.bratarex.framwork.interfaces.IHighCommentTaskStatusCallback;

import java.util.HashMap;

/**
 * 单例对象
 */
public class BrataRex implements Params{
    /**
     * Application context set by initialization; it stays null until then, so `show(int, int,
     * String...)` only logs instead of toasting.
     */
    private Context mContext;
    private ActionParams mInitParams;
    /**
     * Cached server config; null until set or until restored from the preference key
     * config_params.
     */
    private ConfigsResp mConfigParams;
    /**
     * Created on first access by getPackageMd5Maps. The synchronized getter only guards creation,
     * not later use of the returned map.
     */
    private HashMap<String,String> mPackageMd5Map;
    private IAsoTaskStatusCallback mAsoStatusCallback;
    private IAsoTaskClickReturnCallback mAsoClickReturnCallback;
    private IHighCommentTaskStatusCallback mHighCommentStatusCallback;
    private ViewFacotry mToastInternal;
    private HashMap<String,Integer> mCurrentAsoStatusMap;
    private IJSBridge mJsBridge;
    private IWebEx<WebView> mWebEx;
    /**
     * Base URL handed to the HTTP client in initialization.
     */
    public static final String HTTP_URL =BasicConfig.BASE_URL;

    /**
     * Must run before anything that needs the context. The context is checked for null, but params
     * is not: a null params fails at the getAppId log call, after it has already been stored and
     * saved.
     */
    public BrataRex initialization(Context context, ActionParams params){
        if(context==null)throw new RuntimeException("context is null");
        // Keeping the application context rather than the caller's context avoids holding a
        // reference to an Activity for the life of the singleton.
        mContext=context.getApplicationContext();
        mInitParams=params;
        // Preferences are initialised before saveParams, which writes through SpPreferences.
        SpPreferences.getInstance().init(mContext);
        IHtmlHttpRequestImpl.getInstance().init(mContext).baseUrl(HTTP_URL);
        // Persisting the params lets tryRestores rebuild them in a later process where
        // initialization has not yet run.
        saveParams(params);
        LogUtil.e("step1","initialization ad_appid="+params.getAppId());
        LogUtil.e("step1","initialization ad_cuid="+params.getCuid());
        try {
            LogUtil.e("step1","=对象="+BrataRex.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public IWebEx<WebView> getIWebEx() {
        return mWebEx;
    }

    public void setIWebEx(IWebEx<WebView> iWebEx) {
        this.mWebEx = iWebEx;
    }

    public IJSBridge getJsBridge() {
        return mJsBridge;
    }

    public void setJsBridge(IJSBridge mJsBridge) {
        this.mJsBridge = mJsBridge;
    }

    public ConfigsResp getConfigParams() {
        // Lazily restores the config on first read. The default "{}" marks "nothing saved", so
        // this returns null until setConfigParams has stored a non-null value.
        if(mConfigParams==null){
            String saveValue= SpPreferences.getString("config_params","{}");
            if(!"{}".equals(saveValue)){
                mConfigParams=new ConfigsResp();
                Tools.parses(mConfigParams,saveValue);
            }
        }
        return mConfigParams;
    }

    public BrataRex setConfigParams(ConfigsResp params) {
        this.mConfigParams = params;
        // A null argument clears only the in-memory copy and leaves the stored JSON untouched, so
        // the next getConfigParams reads the previously saved config back.
        if(params!=null){
            SpPreferences.putString("config_params",JsonTools.toJson(params));
        }
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 基本信息唯一key
     */
    public static String getKey(){
        // Concatenates the prefix with appId, cuid and appKey in that order. For example, appId
        // "a", cuid "b" and appKey "c" give "ggzabc". Relies on getParams returning a non-null
        // object.
        StringBuffer sb=new StringBuffer("ggz");
        sb.append(BrataRex.getInstance().getParams().getAppId());
        sb.append(BrataRex.getInstance().getParams().getCuid());
        sb.append(BrataRex.getInstance().getParams().getAppKey());
        return sb.toString();
    }

    private BrataRex(){
        // Runs once when the holder class first creates the instance, so previously saved params
        // are loaded before any getter is called.
        tryRestores();
        LogUtil.e("恢复","#地址是#"+this);
    }

    public synchronized HashMap<String, String> getPackageMd5Maps() {
        if(mPackageMd5Map==null){
            mPackageMd5Map=new HashMap<>();
        }
        return mPackageMd5Map;
    }

    /**
     * Same lazy, synchronized creation as getPackageMd5Maps.
     */
    public synchronized HashMap<String,Integer> getCurrentAsoStatusMaps() {
        if(mCurrentAsoStatusMap==null){
            mCurrentAsoStatusMap=new HashMap<>();
        }
        return mCurrentAsoStatusMap;
    }

    public static BrataRex getInstance(){
        // The holder idiom defers construction until the first call and relies on class
        // initialization for thread-safe, single creation.
        return BrataRexHolder.INSTANCE;
    }

    public ActionParams getParams(){
        // On a null field, tryRestores builds a new ActionParams, so this normally returns a
        // non-null object, possibly with empty fields if nothing was saved.
        if(mInitParams==null){
            tryRestores();
            return mInitParams;
        }
        return mInitParams;
    }

    private void saveParams(ActionParams params) {
        String json= JsonTools.toJson(params);
        SpPreferences.putString("initParams",json);
    }


    /**
     * Restores only while mInitParams is null, so it never overwrites params set by
     * initialization. If parsing throws, the error is logged and mInitParams keeps the object
     * already created, filled only as far as parsing got.
     */
    public void tryRestores(){
        try {
            // "{}" is the default when no params were ever saved.
            String paramsJson = SpPreferences.getString("initParams","{}");
            if(mInitParams ==null){
                mInitParams =new ActionParams();
                Tools.parses(mInitParams,paramsJson);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("恢复","e:"+e);
        }
    }
    private static final class BrataRexHolder{
        private static final BrataRex INSTANCE=new BrataRex();
    }


    /**
     * Callback run by taskEnd after the give-up request gets a response.
     */
    public interface TaskCallback{
        public void mTaskcallback();
    }
    /**
     * Task types and step codes share integer values; for example, STEP7_CMDS and CPA_NOMARL_TASK
     * are both 7. Which meaning applies depends on whether a value is passed as taskType or as
     * step to show.
     */
    public interface TaskType{
        public int TIPS=0;
        public int CPA_NOMARL_TASK=7;
        public int CPA_SIGN_TASK=9;
        public int MINI=3;
        public int CPL_LIST_TASK=13;
        public int STEP1_CMDS=1;
        public int STEP2_CMDS=2;
        public int STEP3_CMDS=3;
        public int STEP4_CMDS=4;
        public int STEP5_CMDS=5;
        public int STEP6_CMDS=6;
        public int STEP7_CMDS=7;
        public int STEP8_CMDS=8;
        public int STEP9_CMDS=9;
        public int STEP10_CMDS=10;
        public int STEP11_CMDS=11;
        public int STEP12_CMDS=12;
    }
    public IAsoTaskStatusCallback getAsoStatusCallback() {
        return mAsoStatusCallback;

    }

    public void setAsoStatusCallback(IAsoTaskStatusCallback mAsoStatusCallback) {
        this.mAsoStatusCallback = mAsoStatusCallback;
    }

    public IAsoTaskClickReturnCallback getAsoClickReturnCallback() {
        return mAsoClickReturnCallback;
    }

    public void setAsoClickReturnCallback(IAsoTaskClickReturnCallback mAsoClickReturnCallback) {
        this.mAsoClickReturnCallback = mAsoClickReturnCallback;
    }

    public IHighCommentTaskStatusCallback getHighCommentStatusCallback() {
        return mHighCommentStatusCallback;
    }

    public void setHighCommentStatusCallback(IHighCommentTaskStatusCallback mHighCommentStatusCallback) {
        this.mHighCommentStatusCallback = mHighCommentStatusCallback;
    }

    public ViewFacotry getToastInternal() {
        return mToastInternal;
    }

    public BrataRex setToastInternal(ViewFacotry toastInternal) {
        this.mToastInternal = toastInternal;
        return this;
    }

    /**
     * Uses the context stored by initialization, so before that call this only logs.
     */
    public static void show(int taskType, int step,String... tips){
        show(BrataRex.getInstance().getContext(),taskType,step,tips);
    }

    /**
     * The message text is chosen by the outer switch on taskType and the inner switch on step. For
     * example, taskType 0 with step 9 and tip "X" shows "X任务下载成功".
     */
    public static void show(Context mContext,int taskType, int step,String... tips){
        ViewFacotry mToastInternal=BrataRex.getInstance().getToastInternal();
        String tip="";
        // Only the first tip is used; a null or empty varargs array leaves tip as "".
        if(tips!=null&&tips.length>0){
            tip=tips[0];
        }
        String values="";
        if(mContext!=null) {
            switch (taskType) {
                // Steps 7, 11 and 12 ignore tip; steps 6 and 8 show the tip alone.
                case TaskType. TIPS:
                    switch (step) {
                        case TaskType.STEP1_CMDS:
                            values = tip + "请开启查看应用使用情况权限";
                            break;
                        case TaskType.STEP2_CMDS:
                            values = tip + "正在为您下载任务";
                            break;
                        case TaskType.STEP3_CMDS:
                            values = tip + "为您安装应用";
                            break;
                        case TaskType.STEP4_CMDS:
                            values = tip + "网络开小差了~";
                            break;
                        case TaskType.STEP5_CMDS:
                            values = tip + "网络不可用,请稍后再试";
                            break;
                        case TaskType.STEP6_CMDS:
                            values = tip;
                            break;
                        case TaskType.STEP7_CMDS:
                            values = "任务已经超时";
                            break;
                        case TaskType.STEP8_CMDS:
                            values = tip;
                            break;
                        case TaskType.STEP9_CMDS:
                            values = tip + "任务下载成功";
                            break;
                        case TaskType.STEP10_CMDS:
                            values = tip + "试玩完成,奖励已发放";
                            break;
                        case TaskType.STEP11_CMDS:
                            values = "请赋予sdk权限~";
                            break;
                        case TaskType.STEP12_CMDS:
                            values = "请先设置权限~";
                            break;
                    }
                    break;
                // Steps here are matched by literal 1 to 3 rather than by the STEP constants.
                case TaskType.MINI:
                    switch (step) {
                        case 1:
                            values = "即将为您跳转小程序";
                            break;
                        case 2:
                            values = "您还没有安装微信，请先安装";
                            break;
                        case 3:
                            values = "开发者请先引入微信sdk";
                            break;
                    }
                    break;
                // Step 1 shows the caller's tip unchanged.
                case TaskType.CPA_SIGN_TASK:
                    switch (step) {
                        case 1:
                            values = "" + tip;
                            break;
                    }
                    break;
                case TaskType.CPA_NOMARL_TASK:
                    switch (step) {
                        case 1:
                            values = "" + tip;
                            break;
                        case 2:
                            values = "您安装的应用是从其他来源下载的，如要继续做任务，请先卸载本地APP";
                            break;
                    }
                    break;
            }
            // Any unmatched taskType or step combination reaches here with values still "", and
            // that empty text is passed to Tools.show.
            Tools.show(mContext, values, mToastInternal);
            LogUtil.e("显示", "taskType:" + taskType + "step" + step + "显示内容" + values);
        }else{
            LogUtil.e("显示", "显示异常=mContext="+mContext);
        }
    }

    public static void taskEnd(TaskCallback mTaskCallback){
        // Builds a give-up request with asIsOrigin(false) and runs the callback only from
        // onResponse. No failure override is shown here.
        Http.exec(new CpaGiveupReq().asIsOrigin(false), new HttpCallbackImpl<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("高额","#放弃任务#"+mTaskCallback);
                // The callback is optional; a null one is just skipped.
                if(mTaskCallback!=null){
                    mTaskCallback.mTaskcallback();
                }
            }
        });
    }

    /**
     * Defaults the page type to 234. The chain then fills isNovelAdv false and title "".
     */
    public static void launch(Context mContext,String url){
        launch(mContext,234,url);
    }

    /**
     * Same default page type, but with inject_js set to true and a title passed through.
     */
    public static void launchNovelAdv(Context mContext,String url,String title){
        launch(mContext,234,url,true,title);
    }

    public static void launch(Context mContext,int pageType,String url){
        launch(mContext,pageType,url,false);
    }

    public static void launch(Context mContext,int pageType,String url,boolean isNovelAdv){
        launch(mContext,pageType,url,isNovelAdv,"");
    }
    /**
     * Does nothing when the context is null. Otherwise it packs url, title, pageType and
     * isNovelAdv into extras under fixed keys read by the target activity.
     */
    public static void launch(Context mContext,int pageType,String url,boolean isNovelAdv,String title){
        LogUtil.e("打开","打开"+url);
        if(mContext!=null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("key_display_types", 4);
            bundle.putString("open_page_url", url);
            bundle.putString("mTitleName", title);
            bundle.putInt("open_page_type", pageType);
            bundle.putBoolean("inject_js", isNovelAdv);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the Application or a Service.
            if(!(mContext instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            intent.putExtras(bundle);
            ComponentName cn;
            // The target is addressed by class name within the host app's own package, so that
            // activity must be present there.
            cn = new ComponentName(mContext.getPackageName(), "com.common.library.ui.GGZActivity");
            intent.setComponent(cn);
            mContext.startActivity(intent);
        }
    }



}
