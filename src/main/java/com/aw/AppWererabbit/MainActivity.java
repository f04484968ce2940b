/*
 * Hosts the main screen: it prepares app-wide state, builds the toolbar and navigation drawer, and
 * shows the installed-apps list fragment. The lifecycle callbacks split the startup work. onCreate
 * sets up preferences and the database and, once the disclaimer is accepted, may start cache
 * cleaning and counts a launch. onStart adjusts a filter, requests storage permission and starts a
 * receiver service. onResume shows the disclaimer, the rater or a battery-optimization prompt, and
 * onStop runs housekeeping. Drawer items open the other tool screens, and a double back press
 * exits.
 */
package com.aw.AppWererabbit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aw.AppWererabbit.activity.apkOrganizer.ApkOrganizerActivity;
import com.aw.AppWererabbit.activity.appList.ImportAppListActivity;
import com.aw.AppWererabbit.activity.appList.bgTask.ExportUserAppListTask;
import com.aw.AppWererabbit.activity.backedUpData.BackedUpDataActivity;
import com.aw.AppWererabbit.activity.cacheCleaner.CacheCleanerActivity;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkActivity;
import com.aw.AppWererabbit.activity.importApk.ImportApkActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsFragment;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryActivity;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryHelper;
import com.aw.AppWererabbit.activity.moveApps.MoveAppsActivity;
import com.aw.AppWererabbit.activity.renameApk.RenameApkInputActivity;
import com.aw.AppWererabbit.activity.searchApk.SearchApkInputActivity;
import com.aw.AppWererabbit.activity.uninstalledApps.UninstalledAppsActivity;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.dialog.SimpleDisclaimer;
import com.aw.AppWererabbit.dialog.remainder.AppRater;
import com.aw.AppWererabbit.helper.AppPrefHelper;
import com.aw.AppWererabbit.helper.HouseKeepingHelper;
import com.aw.AppWererabbit.helper.IgnoreBatteryOptimizationHelper;
import com.aw.AppWererabbit.helper.PermissionHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.preferences.AboutSettingsActivity;
import com.aw.AppWererabbit.preferences.DefaultPrefUtil;
import com.aw.AppWererabbit.preferences.SettingsActivity;
import com.aw.AppWererabbit.preferences.SupportSettingsActivity;
import com.aw.AppWererabbit.receiver.Util;
import com.aw.AppWererabbit.service.ClearCacheService;
import com.aw.AppWererabbit.service.ImplicitBroadcastReceiverService;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.google.android.material.navigation.NavigationView;
import com.veldelix.util.DefaultPreferencesUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.android.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set to the newest instance in onCreate and not reset in this class, so getInstance and
     * getContext return null until the first onCreate and afterwards return the most recently
     * created activity.
     */
    private static MainActivity sInstance = null;
    private static Context sContext;

    public static MainActivity getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    // Permission requests
    private static final int PR_PERMISSION_REQUEST_STORAGE = 1;

    /**
     * Cleared and refilled by checkStoragePermission on each onStart, so only the latest helper
     * receives forwarded permission results.
     */
    private List<PermissionHelper> mPermissionHelpers = new ArrayList<>();

    /**
     * UI
     */
    public Toolbar mToolbar;
    private DrawerLayout mDrawer;

    /**
     * Back presses since the last reset; a second press within 2500 ms of the first exits, see
     * onBackPressed.
     */
    private int mBackPressedCount;

    /**
     * Points at the drawer layout once onCreate has run; null before that.
     */
    private View mSnackbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = this;
        sContext = this;

        // Runs before the layout is inflated and before the preference reads later in this method,
        // so preference defaults, the database and app version data are set up first.
        init();

        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.smain_installed_apps);

        mDrawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        mSnackbarLayout = mDrawer;

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the fragment manager restores the earlier fragment, so adding it only on a
        // fresh start avoids stacking a second copy in main_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, new InstalledAppsFragment())
                    .commit();
        }

        //**************************************************************************************************************
        if (PrefHelper.getRootAccess()) {
            // Mirrors the root access preference into the global flag on every creation, so a
            // changed setting takes effect the next time this activity is created.
            Global.sIsInRootAvailableMode = true;
        } else {
            Global.sIsInRootAvailableMode = false;
        }
        //**************************************************************************************************************

        if (AppPrefHelper.getIsDisclaimerAccepted()) {
            // Check if a clean up is requested after startup
            if (PrefHelper.getCleanAfterStartup()) {
                // The action extra tells ClearCacheService which job to run; from Android O on it
                // is started as a foreground service, on earlier versions with a plain
                // startService.
                Bundle extras = new Bundle();
                Intent intent = new Intent(MainActivity.this, ClearCacheService.class);
                extras.putString("action", "action-clearCacheAfterStartup");
                intent.putExtras(extras);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MainActivity.this.startForegroundService(intent);
                } else {
                    MainActivity.this.startService(intent);
                }
            }

            // The launch count grows only while the disclaimer is accepted; onResume uses it to
            // space out the battery prompt.
            AppPrefHelper.incLaunchCount();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If the package org.fdroid.fdroid is not installed, a stored installed-apps filter of 14
        // is replaced by 3; any other stored value is kept.
        if (!PackageUtil.isInstalled(this, "org.fdroid.fdroid")
                && 14 == PrefHelper.getInstalledAppsFilter()) {
            PrefHelper.setInstalledAppsFilter(3);
        }

        initPlugin();

        checkStoragePermission();

        // Started only when not already running and only on Android O or later; on older versions
        // nothing is started here.
        if (!Util.isServiceRunning(this, ImplicitBroadcastReceiverService.class)) {
            Intent intent = new Intent(MainActivity.this, ImplicitBroadcastReceiverService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MainActivity.this.startForegroundService(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppPrefHelper.getIsDisclaimerAccepted()) {
            AppRater.appLaunched(this);
            // Shown when no rater dialog is up and the launch count modulo 16 is 7, e.g. counts 7,
            // 23 and 39 show it while 8 or 22 do not.
            if (!AppRater.dialogOnDisplay()
                    && (AppPrefHelper.getLaunchCount() % 16L) == 7L) {
                IgnoreBatteryOptimizationHelper ignoreBatteryOptimizationHelper = new IgnoreBatteryOptimizationHelper();
                ignoreBatteryOptimizationHelper.showDialog(MainActivity.this);
            }
        } else {
            // Without acceptance every resume shows the disclaimer, the rater and battery prompt
            // stay off, and onCreate neither counts launches nor starts cache cleaning.
            new SimpleDisclaimer(MainActivity.this).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, e.g. each time another tool screen opens over this one.
        HouseKeepingHelper.performDailyTasks(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Outside pro mode the value from TmpHashUtil.getHash is stored under the ppks key in
        // default preferences each time the activity is destroyed.
        if (!Global.sProMode) {
            DefaultPreferencesUtil.putString("ppks", TmpHashUtil.getHash());
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the press and resets the counter, so closing the drawer never
        // counts toward exit.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
            mBackPressedCount = 0;
        } else {
            mBackPressedCount++;
            if (mBackPressedCount > 1) {
                finish();
            } else {
                ToastUtil.toast(this, R.string.press_again_to_exit);
                // Example: a first press sets the count to 1 and shows the toast; a second press
                // before 2500 ms makes it 2 and finishes, otherwise this runnable resets it to 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBackPressedCount = 0;
                    }
                }, 2500);
            }
        }
    }

    /**
     * Check the storage permission
     */
    private void checkStoragePermission() {
        // The confirmation callback is empty, so a granted permission triggers no extra work here.
        PermissionHelper permissionHelper
                = PermissionHelper.permissionHelper(PermissionHelper.PermissionType.STORAGE,
                this, new PermissionHelper.PermissionAffirmativeCallback() {
                    @Override
                    public void onPermissionConfirmed() {
                    }
                });

        mPermissionHelpers.clear();
        mPermissionHelpers.add(permissionHelper);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each stored helper receives every result together with its request code.
        for (PermissionHelper permissionHelper : mPermissionHelpers) {
            permissionHelper.onRequestPermissionsResult(
                    this, requestCode, permissions, grantResults);
        }
    }

    /*
    Menu actions
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // The three options-menu callbacks only defer to the base class.
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Navigation menu action
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every item except the app list export opens its screen with FLAG_ACTIVITY_CLEAR_TOP,
        // which reuses an existing instance of that activity in the task and removes the
        // activities above it.
        if (id == R.id.nav_backed_up_apk) {
            Intent intent = new Intent(this, ApkOrganizerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_exported_apk) {
            Intent intent = new Intent(this, ExportedApkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_backed_up_data) {
            Intent intent = new Intent(this, BackedUpDataActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_move_apps) {
            Intent intent = new Intent(this, MoveAppsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_cache_cleaner) {
            Intent intent = new Intent(this, CacheCleanerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_uninstalled_apps) {
            Intent intent = new Intent(this, UninstalledAppsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_installs_history) {
            Intent intent = new Intent(this, InstallsHistoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_rename_apk) {
            Intent intent = new Intent(this, RenameApkInputActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_search_apk) {
            Intent intent = new Intent(this, SearchApkInputActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_import_apk) {
            Intent intent = new Intent(this, ImportApkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_install_by_app_list) {
            Intent intent = new Intent(this, ImportAppListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_export_app_list) {
            // Runs the export as a background task bound to this activity instead of opening a
            // screen.
            new ExportUserAppListTask().setActivity(this).execute();

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_support) {
            Intent intent = new Intent(this, SupportSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(this, AboutSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

        // Closes the drawer and reports the item as handled for any id, including ids that match
        // no branch.
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Swings the view between -10 and 10 degrees around its center, one second per sweep,
     * reversing without end until the view's animation is cleared.
     */
    public void amTouched(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                -10, 10, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        view.startAnimation(rotateAnimation);
    }

    private void init() {
        String appPackageSignature = PackageUtil.getAppPackageSignature(this);

        DefaultPrefUtil.setDefaultSettings(this);
        DatabaseHelper.initOrSingleton(this);
        AppPrefHelper.setAppVersion(this);
        AppPrefHelper.checkAppInstallTime(this);

        InstallsHistoryHelper.buildInstallsHistoryIconCache(this);

        appPackageSignature.hashCode();
    }

    private void initPlugin() {
        Global.sIsNewProKeyTs = false;
        if (Global.sIsNewProKeyTs) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent = getPackageManager().getLaunchIntentForPackage(Konstant.AW_PACKAGE_NAME);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
            }

            finish();
        }
    }
}
