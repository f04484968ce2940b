package com.aw.AppWererabbit.background;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The package manager as a device shows it to this app: CLEAR_APP_CACHE is a signature|privileged permission, so
 * freeStorageAndNotify throws (Robolectric's own shadow does nothing and never calls the observer).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class NoClearCachePermissionPm extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        freeStorageAndNotify(null, freeStorageSize, observer);
    }

    @Implementation
    @Override
    protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
        throw new SecurityException("Neither user nor current process has android.permission.CLEAR_APP_CACHE.");
    }
}
