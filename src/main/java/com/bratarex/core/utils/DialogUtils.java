package com.bratarex.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import com.common.library.mgr.ThreadManager;

public class DialogUtils {

    /**
     * A message with an ok and a cancel button; from a service it shows as an overlay window.
     */
    public static void showTipDialog(final Context context, final String msg, final String ok, final String cancel,
                                     final DialogInterface.OnClickListener okListener,
                                     final DialogInterface.OnClickListener cancelListener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage(msg)
                        .setPositiveButton(ok, okListener)
                        .setNegativeButton(cancel, cancelListener)
                        .create();
                if (!(context instanceof Activity) && dialog.getWindow() != null) {
                    dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE);
                }
                dialog.show();
            }
        });
    }
}
