package com.bratarex.core.impl.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratarex.core.constant.CoreLibConstant;
import com.bratarex.core.impl.service.base.AbsServiceImpl;
import com.bratarex.core.utils.IdentifierUtils;
import com.bratarex.framwork.bean.task.BaseTask;

/**
 * The shared float window over the task app (service types 3 and 4): the task's name and the time
 * left of its trial.
 */
public class FloatWindowServiceImpl extends AbsServiceImpl {
    private WindowManager mWindowManager;
    private View mFloatView;
    private TextView mTimeTv;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTimeTv == null) return;
            if (CoreLibConstant.Actions.ACT_APP_EXPERIENCE_ING.equals(intent.getAction())) {
                int total = intent.getIntExtra(CoreLibConstant.Keys.KEY_TOTAL_TIME, 0);
                int current = intent.getIntExtra(CoreLibConstant.Keys.KEY_CURRENT_TIME, 0);
                mTimeTv.setText(total > current ? "还需体验" + (total - current) + "秒" : "试玩完成");
            } else {
                mTimeTv.setText("试玩完成");
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? -1 : intent.getIntExtra(CoreLibConstant.ServiceConstant.KEY_LAUNCHER_SERVICE_TYPE, -1);
        if (type == CoreLibConstant.ServiceConstant.SERVICE_TYPE_START_FLOAT_SERVICE) {
            show((BaseTask) intent.getSerializableExtra("key_down_beans"));
        } else if (type == CoreLibConstant.ServiceConstant.SERVICE_TYPE_STOP_FLOAT_SERVICE) {
            onDestroy();
        }
        return Service.START_STICKY;
    }

    private void show(BaseTask task) {
        if (task == null) return;
        onDestroy();
        mWindowManager = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
        mFloatView = IdentifierUtils.getLayout(mService, "float_window_layout");
        ((TextView) mFloatView.findViewWithTag("float_task_name_tv")).setText(task.getTask_name());
        mTimeTv = mFloatView.findViewWithTag("float_time_tv");
        mTimeTv.setText("还需体验" + task.getDuration() + "秒");

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        mWindowManager.addView(mFloatView, params);

        IntentFilter filter = new IntentFilter(CoreLibConstant.Actions.ACT_APP_EXPERIENCE_ING);
        filter.addAction(CoreLibConstant.Actions.ACT_APP_EXPERIENCE_STOP);
        LocalBroadcastManager.getInstance(mService).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatView != null) {
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mReceiver);
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
            mTimeTv = null;
        }
    }
}
