/*
 * Shows a draggable overlay over other apps in two forms, a small collapsed bubble and a larger
 * expanded panel, with at most one of them attached to the WindowManager at a time. onStartCommand
 * sends a start request to startService. startService builds the window params, detaches any views
 * left from before, registers a local broadcast receiver, loads the asset resources, inflates both
 * layouts, fills them from the task passed in the intent, then attaches the collapsed form. Both
 * forms share the last touch position, handleBySelf and isMoving, and each drag copies the new
 * position into the other form's params, so switching forms keeps the overlay in place. Broadcasts
 * update the countdown text or tear the overlay down through onDestroy.
 */
package com.bratarex.core.impl.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.library.util.Md5Utils;
import com.common.library.util.SpPreferences;
import com.common.library.util.Tools;
import com.bratarex.core.constant.CoreLibConstant.ServiceConstant;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.impl.service.base.AbsServiceImpl;
import com.bratarex.core.utils.IdentifierUtils;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.core.utils.imageload.ImageLoader;
import com.bratarex.framwork.bean.task.HighTaskDetail;

import java.io.IOException;
import java.io.InputStream;

public class AsoFloatWindowServiceImpl extends AbsServiceImpl {

    /**
     * Params for the collapsed window. initWindowParams builds them only while null, so a position
     * set by dragging survives a stop and a later start on the same instance.
     */
    private WindowManager.LayoutParams mCollapseParams;
    /**
     * Params for the expanded window, built once in the same way. The touch listeners keep its x
     * and y equal to the collapsed params.
     */
    private WindowManager.LayoutParams mExpandParams;

    //判断当前是否需要销毁掉
    private boolean isDestroy;

    //需要显示的HTML网页内容
    private String htmlContent;

    //关闭按钮的bitmap
    private Bitmap mCloseBitmap;

    /**
     * Text in the expanded panel showing the search keyword and rank; initValue fills it.
     */
    private TextView mExpandRankTv;
    private ImageView mCollapseIconIv;
    private WebView mExpandContentWv;
    private ImageView mExpandIconIv;

    //任务的详情对象，用于显示排名和传递
    private HighTaskDetail mCurrentTask;

    /**
     * Shared by both touch listeners and reset to false on each ACTION_DOWN.
     */
    private boolean handleBySelf = false;

    private LinearLayout mExpandLayoutLl;
    private LinearLayout mCollapseLayoutLl;
    private LinearLayout mExpandTopContainerLl;

    /**
     * Fetched from the service in initWindowParams. hideFloatView checks it for null because it
     * runs before that on the first start.
     */
    private WindowManager mWindowManager;

    private ImageView mExpandCloseIv;
    private TextView mExpandReturnTv;

    private TextView mCollapseRankTv;
    private TextView mCollapsePicTv;
    private TextView mCollapseCloseTv;

    /**
     * Scaled touch slop from ViewConfiguration. One move step must go past it on either axis
     * before the touch counts as a drag.
     */
    private int touchSlop;

    //两个浮窗共用的上一次触摸位置
    private int x;
    private int y;

    @Override
    public void getService(Service service) {
        super.getService(service);
        if (service != null) {
            this.mService = service;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart can deliver, leaves the default type, and any type
        // other than start or stop is ignored.
        int serviceType = ServiceConstant.SERVICE_TYPE_DEFAULT;
        if (intent != null) {
            serviceType = intent.getIntExtra(ServiceConstant.KEY_LAUNCHER_SERVICE_TYPE, ServiceConstant.SERVICE_TYPE_DEFAULT);
            if (serviceType == ServiceConstant.SERVICE_TYPE_START_ASO_FLOAT_SERVICE) {
                this.startService(intent);
            } else if (serviceType == ServiceConstant.SERVICE_TYPE_STOP_ASO_FLOAT_SERVICE) {
                onDestroy();
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    private void startService(Intent intent) {
        // Cleared so the receiver, which returns early while isDestroy is true, handles broadcasts
        // again after an earlier stop.
        this.isDestroy = false;
        initWindowParams(mService);
        // Detaches views from an earlier start before initView replaces the layout fields;
        // otherwise those views would stay attached with no field left to remove them.
        hideFloatView();
        initReceiver();
        // Must run before initValue, which fills placeholders in the htmlContent loaded here, and
        // before initView, which puts mCloseBitmap on the close icon.
        initRes(mService);
        initView(mService);

        // Any exception here, for example from a missing task, is swallowed, so the second block
        // and the attach still run.
        try {
            mCurrentTask = (HighTaskDetail) intent.getSerializableExtra("key_down_beans");
            Log.e(TAG, "adtype = " + intent.getIntExtra("advtype", -1));
            Log.e(TAG, "task = " + JsonTools.toJson(mCurrentTask));
            initValue();
            int total_time = intent.getIntExtra("task_total_time", 0);
            int current_time = intent.getIntExtra("task_current_time", 0);
            // Example: total 60 and current 20 give 40, shown as "40 s"; current 0 shows the rank;
            // total 60 and current 60 give 0, so the task shows as finished and status 5 is stored
            // under its task key in the shared status map.
            int remainTime = total_time - current_time;
            if (current_time == 0) {
                mCollapseRankTv.setText("排名："+mCurrentTask.getRank());
                mCollapsePicTv.setText("截图示例");
            } else if (remainTime > 0) {
                mCollapseRankTv.setText(formatTime(remainTime));
                mCollapsePicTv.setText("试玩应用");
            } else {
                mCollapseRankTv.setText("试玩完成");
                mCollapsePicTv.setText("试玩应用");
                BrataRex.getInstance().getCurrentAsoStatusMaps().put(mCurrentTask.getTask_key(),5);
            }
        } catch (Exception e) {

        }

        try {
            // Elapsed run time in milliseconds, stored per task under getTaskSpKey(). This block
            // runs second, so its text replaces what the intent extras set.
            long currentRunTime = SpPreferences.getLong(getTaskSpKey(),0);
            if(currentRunTime == 0) {
                mCollapseRankTv.setText("排名："+mCurrentTask.getRank());
                mCollapsePicTv.setText("截图示例");
            } else {
                // getDuration() is in seconds, so it is scaled by 1000 before being compared with
                // the stored milliseconds.
                if(currentRunTime >= mCurrentTask.getDuration()*1000) {
                    mCollapseRankTv.setText("试玩完成");
                    mCollapsePicTv.setText("试玩应用");
                } else {
                    // Example: duration 30 and stored 12000 give (30000 - 12000) / 1000 = 18,
                    // shown as "18 s".
                    int remainTime = (int) (mCurrentTask.getDuration()*1000 - currentRunTime)/1000;
                    // A remainder under one second rounds down to 0, for example stored 29500
                    // gives 0, and then the text from the first block stays.
                    if (remainTime > 0) {
                        mCollapseRankTv.setText(formatTime(remainTime));
                        mCollapsePicTv.setText("试玩应用");
                    }
                }
            }
        } catch (Exception e) {

        }

        //初始化完成之后，直接展示小悬浮框
        switchToLittleWindow();
    }

    /**
     * Replaces the placeholders $1 to $6 in the page template with HTML-escaped task fields.
     * replace rewrites htmlContent itself, so the template must be reloaded before each call;
     * initRes does this on every start.
     */
    private void initValue() {
        if (mCurrentTask != null) {
            htmlContent = htmlContent
                    .replace("$1", TextUtils.htmlEncode(mCurrentTask.getMarket_name()))
                    .replace("$2", TextUtils.htmlEncode(mCurrentTask.getKeyword()))
                    .replace("$3", TextUtils.htmlEncode(mCurrentTask.getIcon()))
                    .replace("$4", TextUtils.htmlEncode(mCurrentTask.getRank()));
            // With fewer than two upload images, the unmatched $5 or $6 stays in the page as
            // literal text.
            if (mCurrentTask.getUpload_img() != null) {
                if (mCurrentTask.getUpload_img().size() > 0) {
                    htmlContent = htmlContent.replace("$5", TextUtils.htmlEncode(mCurrentTask.getUpload_img().get(0)));
                }
                if (mCurrentTask.getUpload_img().size() > 1) {
                    htmlContent = htmlContent.replace("$6", TextUtils.htmlEncode(mCurrentTask.getUpload_img().get(1)));
                }
            }
            // startService overwrites this collapsed text right after this method returns.
            mCollapseRankTv.setText("排名" + mCurrentTask.getRank());
            ImageLoader.getInstance(mService).DisplayImage(mCurrentTask.getIcon(), mCollapseIconIv);
            // A null MIME type makes WebView treat the data as text/html.
            mExpandContentWv.loadData(htmlContent,
                    null, "utf-8");
            mExpandRankTv.setText("搜索词：" + mCurrentTask.getKeyword() + "\n" + "软件排名：" + mCurrentTask.getRank());
            ImageLoader.getInstance(mService).DisplayImage(mCurrentTask.getIcon(),mExpandIconIv);
        }
    }

    public String getTaskSpKey() {
        // MD5 of the task id is appended to the base key so each task has its own stored run time;
        // with no task, the base key is used alone.
        return mCurrentTask == null ? BrataRex.getKey() : BrataRex.getKey() + Md5Utils.md5(mCurrentTask.getTask_id());
    }

    /**
     * 初始化窗口参数
     */
    private void initWindowParams(Context context) {
        this.mWindowManager = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);

        //初始化窗口参数
        if (this.mCollapseParams == null) {
            this.mCollapseParams = getCollapseLayoutParams(context);
        }
        if (this.mExpandParams == null) {
            this.mExpandParams = getExpandLayoutParams(context);
        }

        // Read once per start and used by both touch listeners.
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * 初始化图片资源
     */
    private void initRes(Context context) {
        // The close bitmap is decoded only once and kept, while the HTML template is read again on
        // every call.
        AssetManager assetManager = context.getResources().getAssets();
        try {
            if (mCloseBitmap == null) {
                // try-with-resources closes the asset stream even when decoding fails. Throwable
                // is caught so that decode errors such as OutOfMemoryError do not stop startup.
                try (InputStream in = assetManager.open("ic_aso_close.png")) {
                    mCloseBitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // If this throws IOException, htmlContent keeps its old value, which is null on the
            // first run; initValue would then throw inside startService's catch.
            this.htmlContent = Tools.readString(assetManager.open("aso_step_page.html"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives only the four actions registered in initReceiver and ignores all of them once
     * onDestroy has set isDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDestroy) return;
            switch (intent.getAction()) {
                case "action_experience_ing":
                    // Skipped until initView has bound the views. The timing rule here is the same
                    // as in startService.
                    if (mCollapseRankTv != null){
                        int total_time = intent.getIntExtra("task_total_time",0);
                        int current_time = intent.getIntExtra("task_current_time",0);
                        int remainTime = total_time - current_time;
                        if (current_time == 0){
                            mCollapseRankTv.setText("排名："+mCurrentTask.getRank());
                            mCollapsePicTv.setText("截图示例");
                        }else if (remainTime > 0){
                            mCollapseRankTv.setText(formatTime(remainTime));
                            mCollapsePicTv.setText("试玩应用");
                        } else {
                            mCollapseRankTv.setText("试玩完成");
                            mCollapsePicTv.setText("试玩应用");
                        }
                    }
                    break;
                case "action_uninstall_pkg": {
                    String pkg = intent.getStringExtra("package_name");
                    if (!TextUtils.isEmpty(pkg)) {
                        // Only an uninstall of the current task's package tears the overlay down.
                        if (mCurrentTask != null && pkg.equals(mCurrentTask.getPackage_name())) {
                            //卸载应用，需要关闭当前的页面
                            onDestroy();
                        }
                    }
                    break;
                }
                case "action_experience_stop":
                    // Marks the task finished without changing any stored status.
                    if (mCollapseRankTv != null){
                        mCollapseRankTv.setText("试玩完成");
                        mCollapsePicTv.setText("试玩应用");
                    }
                    break;
                case "action_submit_finish":
                    onDestroy();
                    break;
                default:
                    break;
            }
        }
    };

    private void initReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_experience_ing");
            filter.addAction("action_experience_stop");
            filter.addAction("action_submit_finish");
            filter.addAction("action_uninstall_pkg");
            // Registered with LocalBroadcastManager, so only broadcasts sent through it in this
            // process arrive here.
            LocalBroadcastManager.getInstance(this.mService).registerReceiver(this.receiver, filter);
        } catch (Exception e) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Both layouts come from IdentifierUtils.getLayout, and their children are found by tag,
        // not by id.
        mCollapseLayoutLl = (LinearLayout) IdentifierUtils.getLayout(mService, "aso_float_collapse_layout");
        mCollapseIconIv = (ImageView) mCollapseLayoutLl.findViewWithTag("aso_collapse_icon_iv");
        mCollapseRankTv = (TextView) mCollapseLayoutLl.findViewWithTag("aso_collapse_rank_tv");
        mCollapsePicTv = (TextView) mCollapseLayoutLl.findViewWithTag("aso_collapse_pic_tv");
        mCollapseCloseTv = (TextView) mCollapseLayoutLl.findViewWithTag("aso_collapse_close_tv");
        //关闭按钮点击之后，移除掉小的浮窗
        mCollapseCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatView();
            }
        });
        //整个布局点击之后，需要切换成大的浮窗
        mCollapseLayoutLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBigWindow();
            }
        });

        // The return value decides whether the touch is consumed. Once a drag or long press sets
        // handleBySelf, the rest of that touch is consumed as well; the next touch starts afresh.
        mCollapseLayoutLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        handleBySelf = false;
                        isMoving = false;
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // How long the press lasted, in milliseconds. Example: with a long-press
                        // timeout of 500, a still press held 600 is consumed and does not click.
                        long tmpTime = event.getEventTime() - event.getDownTime();
                        if (!isMoving
                                        &&
                                        //长按事件
                                        ViewConfiguration
                                                .getLongPressTimeout() < tmpTime) {
                            // 事件自己处理
                            handleBySelf = true;
                        }
                        // A press shorter than the tap timeout counts as a tap.
                        if (tmpTime < ViewConfiguration.getTapTimeout()) {
                            //点击事件
                            v.performClick();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();

                        // Deltas are measured from the previous event, not from ACTION_DOWN. A
                        // slow drag whose every step stays within touchSlop never sets isMoving,
                        // yet it still moves the window.
                        int dx = newX - x;
                        int dy = newY - y;

                        x = newX;
                        y = newY;

                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            handleBySelf = true;
                            isMoving = true;
                        }

                        mCollapseParams.x = mCollapseParams.x + dx;
                        mCollapseParams.y = mCollapseParams.y + dy;

                        // Mirrors the position so switchToBigWindow opens the panel where the
                        // bubble was.
                        mExpandParams.x = mCollapseParams.x;
                        mExpandParams.y = mCollapseParams.y;

                        //更新窗口的位置
                        mWindowManager.updateViewLayout(mCollapseLayoutLl, mCollapseParams);
                        break;
                    }
                }

                return handleBySelf;
            }
        });

        mExpandLayoutLl = (LinearLayout) IdentifierUtils.getLayout(mService, "aso_float_expand_layout");
        mExpandCloseIv = (ImageView) mExpandLayoutLl.findViewWithTag("aso_expand_close_iv");
        mExpandReturnTv = (TextView) mExpandLayoutLl.findViewWithTag("aso_expand_return_tv");
        mExpandTopContainerLl = (LinearLayout) mExpandLayoutLl.findViewWithTag("aso_expand_top_container_ll");
        mExpandRankTv = (TextView) mExpandLayoutLl.findViewWithTag("aso_expand_rank_tv");
        mExpandIconIv = (ImageView) mExpandLayoutLl.findViewWithTag("aso_expand_icon_iv");
        mExpandContentWv = (WebView) mExpandLayoutLl.findViewWithTag("aso_expand_content_wv");

        // Same rules as the collapsed listener, but it never calls performClick, and moves are
        // mirrored into the collapsed params.
        mExpandLayoutLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        handleBySelf = false;
                        isMoving = false;
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long tmpTime = event.getEventTime() - event.getDownTime();
                        if (!isMoving
                                        &&
                                        //长按事件
                                        ViewConfiguration
                                                .getLongPressTimeout() < tmpTime) {
                            // 事件自己处理
                            handleBySelf = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();

                        int dx = newX - x;
                        int dy = newY - y;

                        x = newX;
                        y = newY;

                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            handleBySelf = true;
                            isMoving = true;
                        }

                        mExpandParams.x = mExpandParams.x + dx;
                        mExpandParams.y = mExpandParams.y + dy;

                        mCollapseParams.x = mExpandParams.x;
                        mCollapseParams.y = mExpandParams.y;

                        //更新窗口的位置
                        mWindowManager.updateViewLayout(mExpandLayoutLl, mExpandParams);
                        break;
                    }
                }
                return handleBySelf;
            }
        });
        // Configured before startService calls initValue, which loads the page.
        setWebview(mExpandContentWv);

        mExpandCloseIv.setImageBitmap(mCloseBitmap);
        mExpandReturnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击“返回”之后，需要切换到小的浮窗，并且需要回调给主界面，打开App试玩
                if (BrataRex.getInstance().getAsoClickReturnCallback() != null) {
                    // Passes the current task, which may be null, to the registered callback
                    // before collapsing.
                    BrataRex.getInstance().getAsoClickReturnCallback().onAsoTaskClickReturn(mCurrentTask);
                }
                switchToLittleWindow();
            }
        });
        mExpandCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToLittleWindow();
            }
        });
    }

    //切换到当前的小悬浮窗状态
    private void switchToLittleWindow() {
        // Throws if the panel is not attached; that error is ignored.
        try {
            mWindowManager.removeView(mExpandLayoutLl);
        } catch (Exception e) {
        }
        try {
            // addView throws if the bubble is already attached; that error is swallowed, so
            // calling this twice is harmless.
            mWindowManager.addView(mCollapseLayoutLl, mCollapseParams);
            if (mCurrentTask != null && mCollapseIconIv != null) {
                ImageLoader.getInstance(mService).DisplayImage(mCurrentTask.getIcon(), mCollapseIconIv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set once any move step in the current touch goes past touchSlop, and reset on ACTION_DOWN.
     */
    private boolean isMoving = false;

    //切换到大的悬浮窗
    private void switchToBigWindow() {
        try {
            // Ignores the error when the bubble is not attached.
            mWindowManager.removeView(mCollapseLayoutLl);
        } catch (Exception e) {
        }
        try {
            // Attaches the expanded panel at mExpandParams, which dragging keeps in step with the
            // bubble.
            mWindowManager.addView(mExpandLayoutLl, mExpandParams);
            if (mCurrentTask != null && mExpandIconIv != null) {
                ImageLoader.getInstance(mService).DisplayImage(mCurrentTask.getIcon(), mExpandIconIv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取折叠状态的布局窗口参数
     */
    private WindowManager.LayoutParams getCollapseLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // This type is replaced below by a choice based on the API level.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        // Starts at the left edge, 30 dp above the vertical middle. Example: on a screen 1920
        // pixels high, y is 960 minus 30 dp in pixels.
        layoutParams.y = mService.getResources().getDisplayMetrics().heightPixels / 2 - Tools.dp2px(30);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ERROR.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        //设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.TRANSLUCENT;
        return layoutParams;
    }

    /**
     * 获取展开状态的布局窗口参数
     */
    private WindowManager.LayoutParams getExpandLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Three fifths of the screen width. Example: a width of 1080 gives 648.
        layoutParams.width = mService.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        // Half the screen height plus 30 dp.
        layoutParams.height = mService.getResources().getDisplayMetrics().heightPixels / 2 + Tools.dp2px(30);
        layoutParams.x = 0;
        // Two thirds of the screen height minus 30 dp. The first drag replaces x and y with the
        // collapsed position.
        layoutParams.y = mService.getResources().getDisplayMetrics().heightPixels * 2 / 3 - Tools.dp2px(30);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        //设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.TRANSLUCENT;
        return layoutParams;
    }

    /**
     * Detaches both forms. Either one may not be attached, and the exceptions that causes are
     * ignored.
     */
    private void hideFloatView() {
        try {
            if (mWindowManager != null && mCollapseLayoutLl != null) {
                mWindowManager.removeView(mCollapseLayoutLl);
            }
        } catch (Exception e) {
        }
        try {
            if (mWindowManager != null && mExpandLayoutLl != null) {
                mWindowManager.removeView(mExpandLayoutLl);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so the receiver drops any broadcast still pending.
        this.isDestroy = true;
        hideFloatView();
        try {
            // Any failure while unregistering is swallowed.
            LocalBroadcastManager.getInstance(this.mService).unregisterReceiver(receiver);
            this.mService.unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
    }

    private String formatTime(int time) {
        // Seconds with an " s" suffix, for example 40 becomes "40 s".
        return String.format("%d s", time);
    }

    private void setWebview(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        // JavaScript and DOM storage are on for the step page loaded through loadData.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setAllowContentAccess(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reassigns the current mixed content mode, which leaves it unchanged.
            webSetting.setMixedContentMode(webSetting.getMixedContentMode());
        }
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes the page ignore the cache and load from the network each time.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);
        }
    }
}
