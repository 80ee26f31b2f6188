package com.common.library.util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bratarex.core.utils.DialogUtils;

/**
 * Shows the float windows when the overlay permission is there, else asks for it first.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public interface OnGotoApplyPermissionCallback {
        /**
         * 1 overlay allowed, 2 sent to the overlay setting, 3 refused.
         */
        void applyResult(int result);
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void applyOrShowFloatWindow(final Context context, final OnGotoApplyPermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            callback.applyResult(1);
            return;
        }
        DialogUtils.showTipDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", "现在去开启", "暂不开启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        callback.applyResult(2);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.applyResult(3);
                    }
                });
    }
}
