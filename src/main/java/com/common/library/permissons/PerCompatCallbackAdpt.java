package com.common.library.permissons;

import com.common.library.util.LogUtil;

/**
 * Results of a permission request; subclasses override what they need.
 */
public class PerCompatCallbackAdpt {

    public void ok(int cmds) {
        LogUtil.e("权限", "ok:" + cmds);
    }

    public void refuse(int cmds) {
        LogUtil.e("权限", "refuse:" + cmds);
    }

    public void goSettings(int cmds) {
        LogUtil.e("权限", "goSettings:" + cmds);
    }
}
