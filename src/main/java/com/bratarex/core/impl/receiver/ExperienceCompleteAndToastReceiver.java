package com.bratarex.core.impl.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.library.util.Tools;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.interfaces.ITaskStrategy;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.utils.StrategyGenerator;
import com.bratarex.framwork.bean.task.BaseTask;

/**
 * Handles experience-complete, toast and in-progress broadcasts. All of them are ignored after
 * onDestroy.
 */
public class ExperienceCompleteAndToastReceiver extends ReceiverCallbackImpl {
    private Activity mActivity;

    public ExperienceCompleteAndToastReceiver(IWebEx web, Activity activity) {
        super(web);
        this.mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(isLived) {
            try {
                String action = intent.getAction();
                if ("action_experience_complete".equals(action)) {
                    handlerTask(intent);
                } else if ("action_show_toast".equals(action)) {
                    showToast(intent);
                } else if("action_experience_pkg_ing".equals(action)) {
                    if(mWeb != null) {
                        mWeb.execJavascriptCmd("beginTask", "2");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理任务
     */
    private void handlerTask(Intent intent) {
        // The finished task arrives in the "key_down_beans" extra. Only a task whose id equals the
        // current task's id is reported.
        BaseTask task = (BaseTask) intent.getSerializableExtra("key_down_beans");
        BaseTask adData = mWeb.getCurrentTask();
        String currentTaskId = adData == null ? "" : adData.getTask_id();
        if (mWeb != null && mWeb.isAlive() && task.getTask_id().equals(currentTaskId)) {
            ITaskStrategy strategy = StrategyGenerator.generatorStrategy(adData.getAd_type());
            if(strategy != null) {
                strategy.reportTaskDone(mWeb, adData);
            }
            // The flag is set on the current task after its strategy reports it, and only when the
            // ids matched.
            adData.setExperienceComplete(true); // 完成体验
        }
    }

    /**
     * 显示弹窗
     */
    private void showToast(Intent intent) {
        // An empty or missing tip shows nothing. Without an activity the toast falls back to the
        // app context.
        String tip = intent.getStringExtra("key_down_beans");
        if(!Tools.isEmpty(tip)) {
            if(mActivity != null) {
                Tools.show(mActivity, tip, BrataRex.getInstance().getToastInternal());
            } else {
                Tools.show(BrataRex.getInstance().getContext(), tip, BrataRex.getInstance().getToastInternal());
            }
        }
    }

}
