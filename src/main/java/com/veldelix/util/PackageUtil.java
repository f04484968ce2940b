package com.veldelix.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.aw.AppWererabbit.Konstant;

import java.io.File;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helper class for package discovery, including their caracteristics
 * (just installed, installed from play store, system package, user package...)
 */
public final class PackageUtil
{
    public static final String TAG = PackageUtil.class.getSimpleName();
    /**
     * Return values of getIsUpdatedSystem; a failed lookup there also yields PKG_IS_USER (0).
     */
    public static final int PKG_IS_USER = 0x00;
    public static final int PKG_IS_SYSTEM = 0x01;
    public static final int PKG_IS_UPDATED_SYSTEM = 0x02;
    public static final String IF_F_DROID = "org.fdroid.fdroid";
    private static final String IF_GOOGLE_PLAY_STORE_1 = "com.android.vending";
    private static final String IF_GOOGLE_PLAY_STORE_2 = "com.google.android.feedback";
    private static final String IF_SIDELOAD = "";
    private static final String IF_ANDROID_PACKAGE_INSTALLER = "com.android.packageinstaller";

    private static final String SYSTEM_PACKAGE_NAME = "android";

    /** Flag of an application that is forward locked (hidden in the SDK) */
    private static final int FLAG_FORWARD_LOCK = 0x100000;


    /** Default constructor */
    private PackageUtil()
    {
        // should never be instanciated
        super();
    }


    /**
     * Check is the given installerName is a sideloader
     *
     * @param installerPackageName The package name of the installer
     * @return True is the installer is a sideloader, false otherwise
     */
    public static boolean isSideloader(final String installerPackageName)
    {
        // Null also counts as a sideload; it is tested last, but equals on a null argument returns
        // false and never throws, so the order is harmless.
        return IF_SIDELOAD.equals(installerPackageName) ||
                IF_ANDROID_PACKAGE_INSTALLER.equals(installerPackageName) ||
                installerPackageName == null;
    }


    /**
     * Check if the application specified by the package name was installed from F-Droid
     *
     * @param context     The application context
     * @param packageName The (linux) package name of the application to check
     * @return True if the application was installed from F-Droid, false otherwise
     */
    public static boolean isInstalledFromFDroid(final Context context, final String packageName)
    {
        final String installer = getInstallerPackageName(context, packageName);
        // getInstallerPackageName never returns null, so an unknown installer or a failed lookup
        // simply gives false here.
        return IF_F_DROID.equals(installer);
    }


    /**
     * Check if the application specified by the package name was installed from The Play Store
     *
     * @param context     The application context
     * @param packageName The (linux) package name of the application to check
     * @return True if the application was installed from play store, false otherwise
     */
    public static boolean isInstalledFromPlayStore(final Context context, final String packageName)
    {
        final String installer = getInstallerPackageName(context, packageName);
        // Either package name counts as the Play Store; an unknown installer or a failed lookup
        // gives false.
        return IF_GOOGLE_PLAY_STORE_1.equals(installer) || IF_GOOGLE_PLAY_STORE_2.equals(installer);
    }


    /**
     * Get the package name of the application that have installed the package made from the
     * package specified by the name in parameters
     *
     * @param context     The application context
     * @param packageName The package name of the app thats was installed by another one and we want
     *                    to now from which package
     * @return The package name of the application that installed the target app
     */
    public static String getInstallerPackageName(final Context context, final String packageName)
    {
        // Never null: stays empty for a null or empty package name, an unrecorded installer, or
        // any lookup failure.
        String result = "";

        if (packageName != null && packageName.length() != 0)
        {
            try
            {
                final PackageManager manager = context.getPackageManager();
                final String name = manager.getInstallerPackageName(packageName);
                if (name != null)
                {
                    result = name;
                }
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Check if the specified package (by its name) is installed on an external storage device
     * such as SDCard.
     *
     * @param context     The application context
     * @param packageName The package name to check
     * @return True if the app was installed on the sdcard, false otherwise
     */
    @SuppressWarnings("deprecation")
    public static boolean isInstalledOnSdCard(final Context context, final String packageName)
    {
        // From FROYO the storage flag decides; if that lookup throws, the path heuristic below
        // runs instead of returning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            try
            {
                final PackageInfo info =
                        context.getPackageManager().getPackageInfo(packageName, 0);
                return ((info.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            final String dir =
                    InstalledApkUtil.getApkInfo(context, packageName).sourceDir;
            // Path heuristic: anything under /data/ is internal, a path containing /mnt/ or
            // /sdcard/ is external, and any other path or any error gives false.
            if (dir.startsWith("/data/"))
            {
                return false;
            }
            else if (dir.contains("/mnt/") || dir.contains("/sdcard/"))
            {
                return true;
            }
        }
        catch (final Throwable e)
        {/* fall back to false */}

        return false;
    }


    /**
     * Check if the apk for the specified package is not readable
     *
     * @param context     The application context
     * @param packageName the package to check
     * @return True if the apk is protected, false otherwise
     */
    public static boolean isProtected(final Context context, final String packageName)
    {
        final InstalledApkUtil.InstalledApkInfo info = InstalledApkUtil.getApkInfo(context, packageName);

        // Without both paths nothing can be compared, so the apk is treated as not protected.
        if (info.sourceDir == null || info.publicSourceDir == null)
        {
            return false;
        }

        boolean canRead;

        try
        {
            canRead = new File(info.sourceDir).canRead();
        }
        catch (Exception e)
        {
            // If the readability check itself throws, an apk whose private and public paths are
            // identical is taken as readable.
            canRead = info.sourceDir.equals(info.publicSourceDir);
        }

        return !canRead;
    }


    /**
     * Check if the package specified by packageName is marked as forward lock
     *
     * @param context     The application context
     * @param packageName The (linux) package name to check
     * @return True if the app is marked as forward lock, false otherwise
     */
    public static boolean isForwardLock(final Context context, final String packageName)
    {
        try
        {
            final PackageManager manager = context.getPackageManager();
            final ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
            return ((info.flags & FLAG_FORWARD_LOCK) != 0);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Check if the app specified by packageName is stopped
     *
     * @param context     The application context
     * @param packageName The package name of the app to check
     * @return True is the app is stopped, false otherwise
     */
    public static boolean isStopped(final Context context, final String packageName)
    {
        try
        {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
        }
        catch (final Exception e)
        {
            // Lookup failures for Konstant.AW_PRO_PACKAGE_NAME are not printed; every failure
            // still returns false.
            if (!Konstant.AW_PRO_PACKAGE_NAME.equals(packageName))
            {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Check if this app has been frozen (disabled)
     *
     * @param context     The application context
     * @param packageName The package name of the app to check
     * @return True if the app is disabled, false otherwise
     */
    public static boolean isFrozen(final Context context, final String packageName)
    {
        try
        {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // A disabled app counts as frozen; an unknown package is reported as not frozen.
            return !info.enabled;
        }
        catch (final Exception e)
        {
            // Same quiet failure rule as isStopped.
            if (!Konstant.AW_PRO_PACKAGE_NAME.equals(packageName))
            {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Check if the app specified by package name is a system app (which cannot be removed)
     *
     * @param context     The application context
     * @param packageName the package name of the app to check
     * @return True if the package is a system application, false otherwise
     */
    public static boolean isSystem(final Context context, final String packageName)
    {
        try
        {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Check if an installed system application has been updated (and so is installed in /data)
     *
     * @param context     The application context
     * @param packageName The package name of the app to check
     * @return true if it's an updated system app, false otherwise
     */
    public static boolean isUpdatedSystem(final Context context, final String packageName)
    {
        try
        {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Check if and how the app specified by package name is a system app
     * <ul>
     * <li>0: not a system package
     * <li>1: not updated and installed in system: this is a full system package
     * <li>2: this is a system package but upated
     * </ul>
     *
     * @param context     The application context
     * @param packageName The package name of the app to check
     * @return 0 if it's not a system app, 1 if app is a system app, 2 if app is a system app and
     * has been updated
     */
    public static int getIsUpdatedSystem(final Context context, final String packageName)
    {
        try
        {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);

            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                // is a system application
                if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                {
                    // has been updated
                    return PKG_IS_UPDATED_SYSTEM;
                }

                // is not an updated application
                return PKG_IS_SYSTEM;
            }


            // is not a system application
            return PKG_IS_USER;
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        // Same value as PKG_IS_USER, so a failed lookup cannot be told apart from a user app.
        return 0;
    }


    /**
     * Check if the app specified by packageName had been installed by the user (or is an updated
     * system app)
     *
     * @param context     The application context
     * @param packageName The package name of the app to check
     * @return true if it's a user installed package or an updated system app, false otherwise
     */
    public static boolean isUserInstalled(final Context context, final String packageName)
    {
        try
        {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);

            // Checked before FLAG_SYSTEM so that an app carrying both flags returns true instead
            // of being excluded as a system app.
            final boolean isUpdatedSystem =
                    ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
            if (isUpdatedSystem)
            {
                return true;
            }

            final boolean isSystem = ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            return !isSystem;
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Check if an application as been marked as launchable (and so has a launch intent)
     *
     * @param context     The application context
     * @param packageName The package name to check
     * @return True if the app in launchable, false otherwise
     */
    public static boolean isLaunchable(final Context context, final String packageName)
    {
        // gets application's launch intent
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // to ensure only launcher activities are being resolved
        intent.setPackage(packageName);

        final List<ResolveInfo> infos
                = context.getPackageManager().queryIntentActivities(intent, 0);
        // A null or empty result means no launcher entry matched within the package, so the app is
        // not launchable.
        return (infos != null && infos.size() != 0);
    }


    /**
     * Check if the application defined by a package name and its version has been installed
     *
     * @param context     The application context
     * @param packageName Specific application package name
     * @param versionCode To be tested version
     * @return True if the application and its version has been installed, false otherwise
     */
    public static boolean isInstalled(final Context context, final String packageName,
                                      final String versionCode)
    {
        boolean result = false;

        if (isInstalled(context, packageName))
        {
            // A null or empty versionCode gives false even when the app is installed; otherwise
            // the decimal text of the installed code must match, e.g. "42" matches 42 but "042"
            // does not.
            if (versionCode != null && versionCode.length() != 0)
            {
                final int appVersion = getAppVersionCode(context, packageName);
                result = versionCode.equalsIgnoreCase("" + appVersion);
            }
        }

        return result;
    }


    /**
     * Check if the application defined by the package name has been installed
     *
     * @param context     The application contexte
     * @param packageName The package name of the application to check
     * @return True if it has been installed, false otherwise
     */
    public static boolean isInstalled(final Context context, final String packageName)
    {
        try
        {
            // Only whether the lookup succeeds matters; the returned info is not used.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        }
        catch (final Exception e)
        {
            // Same quiet failure rule as isStopped.
            if (!Konstant.AW_PRO_PACKAGE_NAME.equals(packageName))
            {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Check is the specified package has a widget in it
     *
     * @param context     The application context
     * @param packageName The package name to check
     * @return True if the app has at least one widget, false otherwise
     */
    public static boolean hasWidget(final Context context, final String packageName)
    {
        // Any receiver in the package for APPWIDGET_UPDATE counts as a widget; a null or empty
        // package skips the query entirely.
        if (packageName != null && packageName.length() != 0)
        {
            final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            final List<ResolveInfo> infos
                    = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (final ResolveInfo info : infos)
            {
                if (packageName.equals(info.activityInfo.packageName))
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Check is the specified package has a broadcast receiver for the given intent action
     *
     * @param context       The application context
     * @param packageName   The package name to check
     * @param intentActions The hooked intent to be filtered
     * @return True if the app has at least one receiver for the action, false otherwise
     */
    public static boolean hasIntentAction(final Context context, final String packageName,
                                          final String intentActions)
    {
        // Both the package and the action must be non-empty; a match depends only on the receiving
        // component's package.
        if (packageName != null && packageName.length() != 0
                && intentActions != null && intentActions.length() != 0)
        {
            final Intent intent = new Intent(intentActions);
            final List<ResolveInfo> infos
                    = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (final ResolveInfo info : infos)
            {
                if (packageName.equals(info.activityInfo.packageName))
                {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Get the package name of this application
     *
     * @param context The application context
     * @return Package name of the application
     */
    public static String getAppPackageName(final Context context)
    {
        try
        {
            final PackageManager manager = context.getPackageManager();
            // Returns an empty string if the lookup fails.
            final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Get the application label by its package name
     *
     * @param context     The application context
     * @param packageName The package name of the application to get its label
     * @return The label of the application specified by the packageName
     */
    public static String getAppLabel(final Context context, final String packageName)
    {
        if (packageName != null && packageName.length() != 0)
        {
            try
            {
                final PackageManager pkgMgr = context.getPackageManager();
                final ApplicationInfo info = pkgMgr.getApplicationInfo(packageName, 0);
                final CharSequence label = info.loadLabel(pkgMgr);

                // Empty string when the label is null, the package is null or empty, or the lookup
                // fails.
                return (label != null) ? label.toString() : "";
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * Get the application version code as an integer
     *
     * @param context The application context
     * @return The integer representing the application version code
     */
    public static int getAppVersionCode(final Context context)
    {
        return getAppVersionCode(context, context.getPackageName());
    }


    /**
     * Get the application version code as an integer
     *
     * @param context     The application context
     * @param packageName The package name to get its version code
     * @return The integer representing the application version code
     */
    public static int getAppVersionCode(final Context context, final String packageName)
    {
        try
        {
            PackageInfo info;
            // A null or empty package falls back to this app's own package; any failure returns 0.
            if (packageName == null || packageName.length() == 0)
            {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            else
            {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            }
            return info.versionCode;
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Get the application version name. This is the name that the user sees on the play store
     *
     * @param context The application context
     * @return The version name of the calling application
     */
    public static String getAppVersionName(final Context context)
    {
        return getAppVersionName(context, context.getPackageName());
    }


    /**
     * Get the application version name. This is the name that the user sees on the play store
     *
     * @param context     The application context
     * @param packageName The packageName for which we want to get the version name
     * @return The version name of the specified packageName application
     */
    public static String getAppVersionName(final Context context, final String packageName)
    {
        try
        {
            PackageInfo info;
            // A null or empty package falls back to this app's own package; any failure returns an
            // empty string.
            if (packageName == null || packageName.length() == 0)
            {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            else
            {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            }
            return info.versionName;
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Get the specified application signature (as a String)
     *
     * @param context The application context
     * @return The package signature for this application
     */
    public static String getAppPackageSignature(final Context context)
    {
        return getAppPackageSignature(context, context.getPackageName());
    }


    /**
     * Get the specified application signature (as a String)
     *
     * @param context     The application context
     * @param packageName The packageName of the application for which we want to get the signature
     * @return The package signature for this application
     */
    public static String getAppPackageSignature(final Context context, final String packageName)
    {
        final PackageManager pm = context.getPackageManager();

        String signature = "";
        try
        {
            PackageInfo packageInfo;
            // Null or empty falls back to this app via getAppPackageName; if that yields an empty
            // name, the lookup fails and the result stays empty.
            if (packageName == null || packageName.length() == 0)
            {
                packageInfo = pm.getPackageInfo(getAppPackageName(context),
                        PackageManager.GET_SIGNATURES);
            }
            else
            {
                packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
            }

            final Signature[] signatures = packageInfo.signatures;

            // Only the first signature is used, as the hex characters from toChars; any failure,
            // including a missing signature array, leaves the empty string.
            signature = new String(signatures[0].toChars());
        }
        catch (final Exception e)
        {/**/}

        return signature;
    }



        public static boolean isAppPreLoaded(Context context, String targetPackage) {
            if (TextUtils.isEmpty(targetPackage)) {
                return false;
            }
            try {
                ApplicationInfo info =
                context.getPackageManager().getApplicationInfo(targetPackage, 0);
                // Both flags are tested, so a system app that has been updated still qualifies; it
                // must then also pass the certificate check in isSystemApp.
                if (info != null && ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0)) {
                    if (isSystemApp(context, targetPackage)) {
                        return true;
                    }

                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        return false;
        }

    /**
     * Check if the package is signed with the same certificate as the "android" system package
     */
    public static boolean isSystemApp(final Context context, final String packageName) {
        PackageInfo sys;
        boolean ret = false;
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo proc =
            pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // The reference certificate is that of the "android" package.
            sys = pm.getPackageInfo(SYSTEM_PACKAGE_NAME, PackageManager.GET_SIGNATURES);

            if ((proc != null) && (proc.signatures != null)) {
                // Only the first signature of each package is compared; a package without
                // signatures, or an unknown package, gives false.
                ret = sys.signatures[0].equals(proc.signatures[0]);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }


    /**
     * Get the application build timestamp
     *
     * @param context The application context
     * @return The date at which this application was built
     */
    public static long getBuildTimeStamp(final Context context)
    {
        long timestamp = 0L;

        try
        {
            final ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            final ZipFile zf = new ZipFile(applicationInfo.sourceDir);
            // The modification time of the manifest entry inside the apk serves as the build time;
            // any failure returns 0.
            final ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");
            timestamp = ze.getTime();
            zf.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * Get the application first install time
     *
     * @param context The application context
     * @return The date at which this application was first installed
     */
    public static long getFirstInstallTime(final Context context)
    {
        return PackageUtil.getFirstInstallTime(context, context.getPackageName());
    }

    /**
     * Get the application first install time
     *
     * @param context     The application context
     * @param packageName The package name (linux name) of the application for which we want
     *                    the first install time
     * @return The date at which this application was first installed
     */
    public static long getFirstInstallTime(final Context context, final String packageName)
    {
        long firstInstallTime = 0L;

        try
        {
            // Stays 0 when the package cannot be found or any other failure occurs.
            firstInstallTime =
                    context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        }
        catch (final Exception e)
        {
            /**/
        }

        return firstInstallTime;
    }

    /**
     * Get the application last update time
     *
     * @param context The application context
     * @return The date at which this application was last updated
     */
    public static long getLastUpdateTime(final Context context)
    {
        return PackageUtil.getLastUpdateTime(context, context.getPackageName());
    }

    /**
     * Get the application last update time
     *
     * @param context     The application context
     * @param packageName The package name (linux name) of the application for which we want
     *                    the last update time
     * @return The date at which this application was last updated
     */
    public static long getLastUpdateTime(final Context context, final String packageName)
    {
        long lastUpdateTime = 0L;

        try
        {
            // Stays 0 on any failure.
            lastUpdateTime =
                    context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        }
        catch (final Exception e)
        {/**/}

        return lastUpdateTime;
    }

    /**
     * Get the application apk last update time
     *
     * @param context The application context
     * @return The date at which this application apk was last modified
     */
    public static long getApkUpdateTime(final Context context)
    {
        return PackageUtil.getApkUpdateTime(context, context.getPackageName());
    }

    /**
     * Get the application apk last update time
     * <p>
     * Falls back to the publicSourceDir when the apk in sourceDir can't be read
     * </p>
     *
     * @param context     The application context
     * @param packageName The package name (linux name) of the application for which we want
     *                    the apk update time
     * @return The date at which this application apk was last modified
     */
    public static long getApkUpdateTime(final Context context, final String packageName)
    {
        long updateTime = 0L;

        try
        {
            final ApplicationInfo info =
                    context.getPackageManager().getApplicationInfo(packageName, 0);

            File apk = new File(info.sourceDir);
            final File publicApk = new File(info.publicSourceDir);

            // Without an existing public apk the result stays 0; the private apk's time is used
            // when it is readable, otherwise the public apk's time.
            if (publicApk.exists())
            {
                if (apk.canRead())
                {
                    updateTime = apk.lastModified();
                }
                else
                {
                    updateTime = publicApk.lastModified();
                }
            }
        }
        catch (final Exception e)
        {
            // just return default updateTime
        }

        return updateTime;
    }

    /**
     * Get the application insecure apk (apk in public area) last update time
     *
     * @param context The application context
     * @return The date at which the public apk was last modified
     */
    public static long getPublicSourceDirTime(final Context context)
    {
        return PackageUtil.getPublicSourceDirTime(context, context.getPackageName());
    }

    /**
     * Get the application insecure apk (apk in public area) last update time
     *
     * @param context     The application context
     * @param packageName The package name (linux name) of the application for which we want
     *                    the public apk update time
     * @return The date at which the public apk was last modified
     */
    public static long getPublicSourceDirTime(final Context context, final String packageName)
    {
        long updateTime = 0L;

        try
        {
            final ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(packageName, 0);

            final File publicApk = new File(appInfo.publicSourceDir);

            // Stays 0 unless the public apk both exists and is readable.
            if (publicApk.exists() && publicApk.canRead())
            {
                updateTime = publicApk.lastModified();
            }
        }
        catch (final Exception e)
        {
            // just return default updateTime
        }

        return updateTime;
    }

    /**
     * Get the secure application apk (apk in secure area) last update time
     *
     * @param context The application context
     * @return The date at which the apk was last modified
     */
    public static long getSourceDirTime(final Context context)
    {
        return PackageUtil.getSourceDirTime(context, context.getPackageName());
    }

    /**
     * Get the application secure apk (apk in private area) last update time
     *
     * @param context     The application context
     * @param packageName The package name (linux name) of the application for which we want
     *                    the apk update time
     * @return The date at which the apk was last modified
     */
    public static long getSourceDirTime(final Context context, final String packageName)
    {
        long updateTime = 0L;

        try
        {
            final ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(packageName, 0);

            final File apk = new File(appInfo.sourceDir);

            // Stays 0 unless the private apk both exists and is readable.
            if (apk.exists() && apk.canRead())
            {
                updateTime = apk.lastModified();
            }
        }
        catch (final Exception e)
        {
            // just return default updateTime
        }

        return updateTime;
    }
}
