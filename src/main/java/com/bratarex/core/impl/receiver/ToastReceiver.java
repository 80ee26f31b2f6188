package com.bratarex.core.impl.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.library.util.Tools;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.interfaces.IWebEx;

public class ToastReceiver extends ReceiverCallbackImpl {
    private Activity mActivity;

    public ToastReceiver(IWebEx iWebEx, Activity activity) {
        super(iWebEx);
        this.mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tip comes from the "key_down_beans" extra. It is shown on the activity when one was
        // given, otherwise on the app context, with no check on isLived.
        String tip = intent.getStringExtra("key_down_beans");
        if(mActivity != null) {
            Tools.show(mActivity, tip, BrataRex.getInstance().getToastInternal());
        } else {
            Tools.show(BrataRex.getInstance().getContext(), tip, BrataRex.getInstance().getToastInternal());
        }
    }

}
