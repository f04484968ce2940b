package com.aw.AppWererabbit.activity.apkDetails.helper;

import android.content.Context;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.Konstant;
import com.veldelix.util.PackageUtil;

/**
 * Utility class with static helpers on the apk details.
 */
public final class ApkDetailsUtil {

    /**
     * Duration for disabling the apk details after the first install, while installed from outside of the playstore.
     */
    public static final long UNAVAILABLE_FOR_MS = 2L * 24L * 60L * 60L * 1_000L;
    
    /**
     * Non-instantiable class.
     */
    private ApkDetailsUtil() {}
 
    /**
     * Checks whether the apk details are available.
     * The apk details are only available under certain conditions.
     * @param context The context to query the package manager with
     * @param unavailableForMs Duration after the first install, in which the details are unavailable
     * @return true, if the apk details are available, else false.
     */
    public static boolean isApkDetailsAvailable(Context context, long unavailableForMs) {

        // check app signature
        String pkgSignature = PackageUtil.getAppPackageSignature(context);
        // The signature is checked before every other rule, so a non-matching signature is refused
        // even in pro mode.
        if (1753216838 != pkgSignature.hashCode()) {
            // wrong signature, do not allow
            return false;
        }
        
        // is PRO apk?
        if (Global.sProMode) {
            // allow always in professional mode
            return true;
        }
        
        // check: is the app is installed from play store?
        if (PackageUtil.isInstalledFromPlayStore(context, Konstant.THIS_APP_PACKAGE_NAME)) {
            // installed from play store, allow
            return true;
        }
        
        // check: is the pro version installed?
        if (PackageUtil.isInstalled(context, Konstant.AW_PRO_PACKAGE_NAME)) {
            // installed pro apk, so allow the details
            return true;
        }
        
        // get first install time
        long installTime = PackageUtil.getFirstInstallTime(context, Konstant.THIS_APP_PACKAGE_NAME);
        
        // check: is the app installed for longer than the given duration
        long now = System.currentTimeMillis();
        // The comparison is strict. Example with the 2-day default of 172,800,000 ms: install at
        // time T is allowed only once now exceeds T + 172,800,000. A very large unavailableForMs
        // can wrap the sum negative, which would allow access.
        if (installTime + unavailableForMs < now) {
            // app is already installed since the past given duration, allow
            return true;
        }

        // installation date is within given duration, so do not allow
        return false;
    }
}
