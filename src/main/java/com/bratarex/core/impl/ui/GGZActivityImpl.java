/*
 * Drives a host FragmentActivity that shows a web page under a title bar. onCreate reads the
 * launch extras, builds the layout through GGZUIWrapper, wires the tab and reload callbacks,
 * exposes a JSBridgeImpl to page scripts as "android", registers broadcast receivers, and then
 * loads the configuration. The page type from the extras picks either a tabbed page built from
 * module data or a single detail page loaded from a URL. The module list, the last loaded tab URL
 * and the last network status live in fields that the callbacks share. The host must forward its
 * lifecycle, key, result and state callbacks here, calling onCreate first.
 */
package com.bratarex.core.impl.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.common.library.bean.resp.ConfigsResp;
import com.common.library.broadcast.BroadcastTaskImpl;
import com.common.library.interfaces.IGGZActivity;
import com.common.library.interfaces.ISdkAction;
import com.common.library.param.ActionParams;
import com.common.library.permissons.PerCompatCallbackAdpt;
import com.common.library.permissons.PermissionCompat;
import com.common.library.permissons.PermissionSettingPage;
import com.common.library.util.LogUtil;
import com.common.library.util.SpPreferences;
import com.common.library.util.Tools;
import com.bratarex.core.bean.Module;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.impl.javascript.JSBridgeImpl;
import com.bratarex.core.impl.receiver.AppInstallInfoReceiver;
import com.bratarex.core.impl.receiver.ExperienceCompleteAndToastReceiver;
import com.bratarex.core.impl.receiver.NetAndProgressReceiver;
import com.bratarex.core.interfaces.INetChangeLogicalCallback;
import com.bratarex.core.interfaces.INotifyUIChange;
import com.bratarex.core.logical.TaskAction;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.widget.NoNetLayout;
import com.bratarex.core.widget.TitleStripLayout;

import java.util.ArrayList;
import java.util.List;

public class GGZActivityImpl implements IGGZActivity, INotifyUIChange, INetChangeLogicalCallback {
    public final String TAG = "GGZActivityImpl";
    private Context mContext;
    private FragmentActivity mActivity;
    private GGZUIWrapper mLayoutWrapper;
    private List<Module> mModuleData;
    private JSBridgeImpl mJsBridgeImpl;
    private NetAndProgressReceiver mProgressReceiver;
    private ExperienceCompleteAndToastReceiver mExperienceReceiver;
    private BroadcastTaskImpl mExperienceReceiverTask, mNetAndProgressReceiverTask, mAppInstallReceiverTask;
    private Module mCurrentModule;
    /**
     * A value of -1 means no fixed module, and initData builds every module from the config; any
     * other value selects a single module whose id is mDisplayType + 1.
     */
    private int mDisplayType = -1;
    /**
     * Defaults to 235 when the extra is absent. Page type 235 builds tabs and closes the check-app
     * service on destroy; page type 234 shows the detail URL.
     */
    private int mCurrPageType = 235;
    /**
     * mLastHomeUrl holds the URL of the tab loaded last, so selecting the same tab again does not
     * reload it. A non-empty mDetailUrl makes the back key step through web history instead of
     * using the double-press exit.
     */
    private String mLastHomeUrl = "", mDetailUrl = "";
    private String mTitleName = "";
    private boolean mInjectJs = false;
    /**
     * Starts at 1, so a first connected notification does not trigger a reload.
     */
    private int mLastNetWorkStatus = 1;
    /**
     * Time of the last back press on a non-detail page, used for the two-second double-press exit.
     */
    private long mFirstTime = 0L;

    public GGZActivityImpl() {
    }

    /**
     * Order matters: restore uses mContext, initView needs mActivity, the next three steps read
     * the wrapper's web view, and getConfig fills the title layout created by initView.
     */
    public void onCreate(Bundle savedInstanceState, FragmentActivity ac) {
        LogUtil.e(TAG, "===>>>" + GGZActivityImpl.this);
        this.mActivity = ac;
        // Receivers, preferences and services use the application context rather than the
        // activity.
        this.mContext = ac.getApplicationContext();
        restore(savedInstanceState);

        initParams();
        initView();
        initListener();
        initJsBridge();
        initReceiver();

        getConfig();
    }

    private void initView() {
        mLayoutWrapper = new GGZUIWrapper(mActivity);
        mActivity.setContentView(mLayoutWrapper.getRootLayout());
    }

    private void initListener() {
        mLayoutWrapper.setOnTabSelectedListener(new TitleStripLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Ignores positions outside the module list, including any tab selected before
                // initData has filled it.
                if (mModuleData == null || position >= mModuleData.size()) return;
                mCurrentModule = mModuleData.get(position);
                // Loads only when the tab URL differs from the last loaded one, so tapping the
                // current tab again keeps the page state.
                if (!mLastHomeUrl.equals(mCurrentModule.getModuleUrl())) {
                    mLastHomeUrl = mCurrentModule.getModuleUrl();
                    mLayoutWrapper.getWebView().optWebs().loadUrl(mLastHomeUrl);
                }
            }
        });

        mLayoutWrapper.setOnRefreshPageListener(new NoNetLayout.OnRefreshPageListener() {
            @Override
            public void onRequestReload() {
                mLayoutWrapper.getWebView().optWebs().reload();
            }
        });
    }

    private void initJsBridge() {
        mJsBridgeImpl = new JSBridgeImpl(mActivity, this, mLayoutWrapper.getWebView());
        // The bridge is visible to pages loaded after this call, so it has to be added before
        // getConfig loads any URL.
        mLayoutWrapper.getWebView().optWebs().addJavascriptInterface(mJsBridgeImpl, "android");
    }

    /**
     * Each of the three broadcast tasks is kept in a field so that onDestroy can unregister it;
     * custom actions go through register and system actions through registerSystemCalls or
     * registerSystemCall.
     */
    private void initReceiver() {
        mExperienceReceiver = new ExperienceCompleteAndToastReceiver(mLayoutWrapper.getWebView(), mActivity);
        mExperienceReceiverTask = BroadcastTaskImpl.of(mContext, mExperienceReceiver)
                .register(new String[]{"action_experience_complete", "action_show_toast", "action_experience_pkg_ing"});

        mProgressReceiver = new NetAndProgressReceiver(mLayoutWrapper.getWebView(), this);
        // One receiver handles both connectivity changes and the custom download action, and it is
        // given this object as its network callback.
        mNetAndProgressReceiverTask = BroadcastTaskImpl.of(mContext, mProgressReceiver)
                .registerSystemCalls(new String[]{ConnectivityManager.CONNECTIVITY_ACTION})
                .register(new String[]{"act_downs"});
        mAppInstallReceiverTask = BroadcastTaskImpl.of(mContext, new AppInstallInfoReceiver(mLayoutWrapper.getWebView()))
                .registerSystemCall(new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED});
    }

    private void initParams() {
        Intent mIntent = mActivity.getIntent();
        Bundle mBundle = null;
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
        }

        // A missing extras bundle is replaced by an empty one, so every read below falls back to
        // its default: page type 235, display type -1, no script injection, and null for the two
        // strings.
        if (mBundle == null) {
            mBundle = new Bundle();
            LogUtil.e("不可达", "mBundle is null~");
        }
        mCurrPageType = mBundle.getInt("open_page_type", 235);
        mDisplayType = mBundle.getInt("key_display_types", -1);
        mInjectJs = mBundle.getBoolean("inject_js", false);
        mDetailUrl = mBundle.getString("open_page_url");
        mTitleName = mBundle.getString("mTitleName");
    }

    /**
     * Re-initialises the shared preferences singleton with the application context, and only when
     * there is saved state.
     */
    private void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.e("恢复", "#mContext#" + this.mContext);
            SpPreferences.getInstance().init(mContext);
        }
    }

    /**
     * Stores the SDK's current ActionParams under save_java_bean, but only when both the bundle
     * and the params exist.
     */
    private void saves(Bundle outState) {
        if (outState != null) {
            ActionParams params = BrataRex.getInstance().getParams();
            if (params != null) {
                outState.putSerializable("save_java_bean", params);
                LogUtil.e("恢复", "#去保存#" + params);
            }
        }
    }

    public FragmentActivity optAct() {
        return mActivity;
    }

    /**
     * Stops receiver work and unregisters each broadcast task created in initReceiver. The
     * check-app service is closed only for page type 235, while the float service is closed for
     * every page.
     */
    public void onDestroy() {
        if (mProgressReceiver != null) mProgressReceiver.onDestroy();
        if (mAppInstallReceiverTask != null) mAppInstallReceiverTask.unregisterSystemCall();
        if (mExperienceReceiver != null) mExperienceReceiver.onDestroy();

        if (mExperienceReceiverTask != null) mExperienceReceiverTask.unregister();

        if (mNetAndProgressReceiverTask != null) mNetAndProgressReceiverTask.unregister();

        if (235 == mCurrPageType)
            Worker.closeCheckAppService(mContext);

        Worker.closeFloatService(mContext);
    }

    /**
     * Points the SDK singleton at this page's bridge and web view on each resume, so the page
     * resumed most recently is the one the SDK holds.
     */
    public void onResume() {
        BrataRex.getInstance().setJsBridge(mJsBridgeImpl);
        BrataRex.getInstance().setIWebEx(mLayoutWrapper.getWebView());
    }

    public void onSaveInstanceState(Bundle outState) {
        saves(outState);
    }

    /**
     * Consumes every back key press by returning true, and returns false for all other keys. On a
     * detail page it steps back through web history and finishes the activity once no history is
     * left. On other pages the first press records the time, and a second press within 2000 ms
     * finishes the activity. For example, presses at 10000 and 11500 ms exit, while presses at
     * 10000 and 12500 ms only restart the timer.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back = true;

            WebView webView = mLayoutWrapper.getWebView().optWebs();
            if (!Tools.isEmpty(mDetailUrl)) {/**详情页*/
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();// 返回上一页面
                } else {
                    mActivity.finish();
                }
            } else {/**首页*/
                long secondTime = System.currentTimeMillis();
                if (secondTime - mFirstTime > 2000) {
                    mFirstTime = secondTime;
                } else {
                    if (!Tools.isEmpty(mDetailUrl))
                        LogUtil.e("core", "#详情页命中#");
                    mActivity.finish();
                }
            }
        }
        return back;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restore(savedInstanceState);
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    /**
     * 获取标题
     */
    private List<String> getTitles(List<Module> modules) {
        // Titles keep the module order, so title index i matches the mModuleData position i that
        // the tab listener reads.
        List<String> titles = new ArrayList<>();
        for (Module module : modules) {
            titles.add(module.getModuleTitle());
        }
        return titles;
    }

    /**
     * 无配置时先申请读取手机状态权限，再请求配置并刷新页面
     */
    private void getConfig() {
        //预先读取本地缓存
        initData();
        // initData above draws the cached configuration first. When the SDK has no configuration
        // yet, it requests READ_PHONE_STATE, and initData runs again after the config loads or
        // fails, after a refusal, or after the settings path.
        final ConfigsResp configsResp = BrataRex.getInstance().getConfigParams();
        if (null == configsResp) {
            PermissionCompat.tryReqs(mActivity, new PerCompatCallbackAdpt() {
                public void ok(int cmds) {
                    // Skips the config request when the activity is gone or finishing, so no later
                    // initData runs in that case.
                    if (null != mActivity && !mActivity.isFinishing()) {
                        TaskAction.initConfig(new ISdkAction.OnCallbackListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                initData();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                initData();
                            }
                        });
                    }
                }

                @Override
                public void refuse(int cmds) {
                    super.refuse(cmds);
                    initData();
                }

                @Override
                public void goSettings(int cmds) {
                    super.goSettings(cmds);
                    // goSettings checks the permission itself. Without it, the settings page opens
                    // and the cached config is drawn; with it, the granted path in ok runs.
                    int rpsPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
                    if (rpsPermission != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.e("权限", "没有权限:");
                        if (null != mContext) {
                            PermissionSettingPage.start(mContext, true);
                        }
                        initData();
                    } else {
                        LogUtil.e("权限", "已经有权限:");
                        ok(cmds);
                    }
                }
            }, new String[]{Manifest.permission.READ_PHONE_STATE});
        } else {
            initData();
        }
    }

    /**
     * 按配置刷新标题栏和页面内容
     */
    public void initData() {
        // A missing configuration is replaced by a freshly constructed ConfigsResp, so the module
        // and colour reads below never see a null object.
        ConfigsResp params = BrataRex.getInstance().getConfigParams();
        if (null == params) {
            params = new ConfigsResp();
        }

        // Does nothing until initView has created the wrapper.
        if (null != mLayoutWrapper) {
            if (235 == mCurrPageType) {
                // For example, display type -1 builds every module from the config, while display
                // type 2 builds only the module with id 3.
                if (mDisplayType == -1) {
                    mModuleData = Module.createModuleWithConfig(params.module);
                } else {
                    int module_id = mDisplayType + 1;
                    mModuleData = Module.createModuleWithId(module_id);
                }
                mLayoutWrapper.getTitleLayout().fillData(getTitles(mModuleData));
            } else if (mCurrPageType == 234) {
                mLayoutWrapper.getTitleLayout().fillData(mTitleName);
                if (!Tools.isEmpty(mDetailUrl))
                    mLayoutWrapper.getWebView().optWebs().loadUrl(mDetailUrl);
                else LogUtil.e("详情页类型页面，但详情页为空");
            }
            mLayoutWrapper.getTitleLayout().setBgColor(params.color);
        }
    }

    @Override
    public void setTitle(final String title) {
        ConfigsResp params = BrataRex.getInstance().getConfigParams();
        if (null == params) {
            params = new ConfigsResp();
        }
        // Copied into a final local so the posted runnable can capture it.
        final ConfigsResp temp = params;
        // Posting to the root view runs the update on the view's UI thread, so callers on other
        // threads can use this method.
        mLayoutWrapper.getRootLayout().post(new Runnable() {
            @Override
            public void run() {
                mLayoutWrapper.getTitleLayout().fillData(title);
                mLayoutWrapper.getTitleLayout().setBgColor(temp.color);
            }
        });
    }

    /**
     * SDK初始化完成后刷新标题栏颜色
     */
    @Override
    public void notifyInited() {
        ConfigsResp params = BrataRex.getInstance().getConfigParams();
        if (null == params) {
            params = new ConfigsResp();
        }
        final ConfigsResp temp = params;
        // Uses the same default and posting as setTitle, but changes only the background colour.
        mLayoutWrapper.getRootLayout().post(new Runnable() {
            @Override
            public void run() {
                mLayoutWrapper.getTitleLayout().setBgColor(temp.color);
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any RESULT_OK result, whatever the request code, sends the refresh command to the page.
        if (Activity.RESULT_OK == resultCode && null != mLayoutWrapper) {
            mLayoutWrapper.getWebView().execJavascriptCmd("refresh", "");
            LogUtil.e("关闭界面", "刷新成功");
        }
    }

    @Override
    public void onNetworkStatusChanged(int currentStatus) {
        // Status 1 hides the no-network view and reloads only when the status has changed, so
        // repeated connected broadcasts do not reload. Status 0 shows the no-network view every
        // time. Other values change nothing, but they are still recorded.
        switch (currentStatus) {
            case 1:
                if (null != mLayoutWrapper && mLastNetWorkStatus != currentStatus) {
                    mLayoutWrapper.hideNoNet();
                    mLayoutWrapper.getWebView().optWebs().reload();
                }
                break;
            case 0:
                if (null != mLayoutWrapper) mLayoutWrapper.showNoNet();
                break;
        }

        // Recorded after the switch so that the comparison above sees the previous status.
        mLastNetWorkStatus = currentStatus;
    }
}
