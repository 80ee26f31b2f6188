package com.bratarex.core.utils.permission;

import android.content.Context;

import com.common.library.permissons.PerCompatCallbackAdpt;
import com.common.library.permissons.PermissionSettingPage;
import com.bratarex.core.func.BrataRex;

/**
 * Tells the user when a permission is refused, and opens the settings page when it is refused
 * for good.
 */
public class SimplePermissionCallback extends PerCompatCallbackAdpt {
    protected Context mContext;

    public SimplePermissionCallback(Context context) {
        mContext = context;
    }

    @Override
    public void refuse(int cmds) {
        super.refuse(cmds);
        BrataRex.show(mContext, BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP11_CMDS);
    }

    @Override
    public void goSettings(int cmds) {
        super.goSettings(cmds);
        BrataRex.show(mContext, BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP12_CMDS);
        PermissionSettingPage.start(mContext, true);
    }
}
