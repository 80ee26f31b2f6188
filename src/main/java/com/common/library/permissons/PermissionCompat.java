package com.common.library.permissons;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for permissions through a headless fragment, which receives the answer: all granted gives
 * ok, a denial refuse, a denial for good (no rationale left to show) goSettings.
 */
public class PermissionCompat {
    private static final String TAG = "permission_compat";
    private static final int REQUEST_CODE = 110;

    public static void tryReqs(FragmentActivity activity, PerCompatCallbackAdpt callback, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.ok(REQUEST_CODE);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mCallback = callback;
        fragment.mPermissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {
        PerCompatCallbackAdpt mCallback;
        String[] mPermissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (mCallback == null || requestCode != REQUEST_CODE) return;
            boolean forGood = false;
            boolean granted = grantResults.length == mPermissions.length;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    forGood |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (granted) {
                mCallback.ok(requestCode);
            } else if (forGood) {
                mCallback.goSettings(requestCode);
            } else {
                mCallback.refuse(requestCode);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
