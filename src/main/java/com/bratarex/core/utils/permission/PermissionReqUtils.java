package com.bratarex.core.utils.permission;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.common.library.permissons.PermissionCompat;

public class PermissionReqUtils {

    public static void requestPhoneStatePermission(FragmentActivity activity, SimplePermissionCallback callback) {
        PermissionCompat.tryReqs(activity, callback, new String[]{Manifest.permission.READ_PHONE_STATE});
    }
}
