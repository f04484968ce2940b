package com.aw.AppWererabbit.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a runtime permission group and calls back once it is granted.
 */
public class PermissionHelper {

    public enum PermissionType {
        STORAGE
    }

    public interface PermissionAffirmativeCallback {
        void onPermissionConfirmed();
    }

    private static final int PR_PERMISSION_REQUEST_STORAGE = 1;

    private final PermissionType mType;
    private final PermissionAffirmativeCallback mCallback;

    private PermissionHelper(PermissionType type, PermissionAffirmativeCallback callback) {
        mType = type;
        mCallback = callback;
    }

    public static PermissionHelper permissionHelper(PermissionType type, Activity activity,
                                                    PermissionAffirmativeCallback callback) {
        PermissionHelper helper = new PermissionHelper(type, callback);
        helper.check(activity);
        return helper;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != getRequestCode() || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        mCallback.onPermissionConfirmed();
    }

    private void check(Activity activity) {
        String[] permissions = getPermissions();
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            mCallback.onPermissionConfirmed();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, getRequestCode());
        }
    }

    private String[] getPermissions() {
        switch (mType) {
            case STORAGE:
            default:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    private int getRequestCode() {
        switch (mType) {
            case STORAGE:
            default:
                return PR_PERMISSION_REQUEST_STORAGE;
        }
    }
}
