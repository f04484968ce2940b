/*
 * Main screen of the app. It prepares storage folders and preferences, builds a navigation drawer,
 * and saves state when the screen stops. onCreate resets shared app state, starts background
 * startup work and runs initStorage. It then builds the drawer and calls selectItem(0). A drawer
 * tap goes through selectItem, which either starts another activity or swaps a fragment into the
 * content area through showFragment. Static fields (instance, currentSection, actionBar,
 * drawerLayout, drawerList) let other classes reach the live screen through the static getters.
 * onStart may restart the app through relaunchMainApp, and onStop saves lists, settings and the
 * session.
 */
package com.aw.AppWererabbit.activity;

import dialog.DialogState;
import dialog.FileManagerRequiredDialog;
import dialog.NoticeDialog;
import dialog.SetupRequestDialog;

import util.ActivitySetup;
import util.AppCacheRefresher;
import util.AppPreferences;
import util.AppState;
import util.FolderCleaner;
import util.SessionStore;
import util.SettingsRestorer;
import util.SetupChecker;
import util.SetupRunner;
import util.StateSaver;
import util.StorageSetup;
import util.StorageUtils;
import util.StoreLauncher;

import common.AnalyticsTracker;
import common.AppInfo;
import common.CreateFolderClickListener;
import common.DeviceInfo;
import common.PackageUtils;
import common.PathChecker;

import alert.FolderWarningDialog;
import ads.AdManager;
import core.BaseFragment;
import init.DefaultsInitializer;
import key.KeyProvider;
import worker.StartupThread;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.aw.AppWererabbit.AppWererabbitApp;
import com.aw.AppWererabbit.MainApplication;
import com.aw.AppWererabbit.StartupHandler;
import com.aw.AppWererabbit.Styleable;
import com.aw.AppWererabbit.activity.apkOrganizer.ApkOrganizerActivity;
import com.aw.AppWererabbit.activity.appList.ExportAppListActivity;
import com.aw.AppWererabbit.activity.appList.ImportAppListActivity;
import com.aw.AppWererabbit.activity.backedUpApps.AppDataInfo;
import com.aw.AppWererabbit.activity.base.AppThemeFragmentActivity;
import com.aw.AppWererabbit.activity.cacheCleaner.FileNameFilter;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkActivity;
import com.aw.AppWererabbit.activity.importApk.ImportApkActivity;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsFragment;
import com.aw.AppWererabbit.activity.renameApk.RenameApkActivity;
import com.aw.AppWererabbit.activity.searchApk.SearchApkActivity;
import com.aw.AppWererabbit.preferences.AboutSettingsActivity;
import com.aw.AppWererabbit.preferences.ApkNameFormatPreferenceFragment;
import com.aw.AppWererabbit.preferences.PreferencesActivity;
import com.aw.AppWererabbit.preferences.ProKeyActivity;
import com.aw.AppWererabbit.preferences.SupportSettingsActivity;
import com.aw.AppWererabbit.service.CleanCacheService;

import fragment.RenameApkFragment;

import page.AdvancedSettingsClickListener;
import page.DataVersionsFragment;
import page.ItemListFragment;
import page.PageFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MainActivity extends AppThemeFragmentActivity {

    /**
     * Set in onCreate and onStart and cleared in onDestroy, so getInstance returns null whenever
     * no MainActivity is alive; callers must check for that.
     */
    private static MainActivity instance = null;
    private static ActionBar actionBar = null;
    /**
     * Holds the action bar title text after a fragment entry is chosen in selectItem.
     */
    static String currentTitle;
    /**
     * 0 means no fragment section is shown, and 1 to 5 match the five fragment entries in
     * selectItem. It is static, so it is reset explicitly in onCreate, onDestroy and the default
     * branch.
     */
    private static int currentSection = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private ActionBarDrawerToggle drawerToggle = null;
    static DrawerLayout drawerLayout = null;
    static ListView drawerList = null;
    @SuppressWarnings("FieldCanBeLocal")
    private DrawerMenuAdapter menuAdapter;
    /**
     * Only incremented in the shown code. onBackPressed finishes the activity once it exceeds 1.
     */
    int backPressCount = 0;
    SharedPreferences preferences = null;
    Boolean cachedFlag = null;

    public static MainActivity getInstance() {
        return instance;
    }

    public static void setSection(int section) {
        currentSection = section;
    }

    public static int getSection() {
        return currentSection;
    }

    /**
     * Reads the tapped entry from menuAdapter and switches on its id. Most ids start a separate
     * activity. Five ids set the action bar title and build a fragment, and a few run store, cache
     * or setup actions. A fragment is built only when currentSection differs from that entry's
     * section, so tapping the section already shown just sets the title again. The fragment is
     * shown by the block after the switch.
     */
    final void selectItem(int position) {
        BaseFragment fragment = null;
        CancelButtonClickListener item = (CancelButtonClickListener) menuAdapter.getItem(position);
        switch (item.id) {

            case 2131231328: {
                Intent intent = new Intent(MainActivity.this, PreferencesActivity.class);
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are closed instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231320: {
                Intent intent = new Intent(MainActivity.this, ImportApkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231317: {
                Intent intent = new Intent(MainActivity.this, ExportedApkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231312: {
                Intent intent = new Intent(MainActivity.this, ApkOrganizerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231326: {
                Intent intent = new Intent(MainActivity.this, RenameApkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231327: {
                Intent intent = new Intent(MainActivity.this, SearchApkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231316: {
                Intent intent = new Intent(MainActivity.this, ExportAppListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231322: {
                Intent intent = new Intent(MainActivity.this, ImportAppListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231323: {
                actionBar.setTitle(2131231323);
                currentTitle = actionBar.getTitle().toString();
                // Example: with currentSection already 1, fragment stays null and nothing is
                // replaced; from 0 it becomes 1 and a new InstalledAppsFragment is shown.
                if (currentSection != 1) {
                    currentSection = 1;
                    fragment = new InstalledAppsFragment();
                }
                break;
            }

            case 2131231315: {
                actionBar.setTitle(2131231315);
                currentTitle = actionBar.getTitle().toString();
                if (currentSection != 5) {
                    currentSection = 5;
                    fragment = new FileNameFilter();
                }
                break;
            }

            case 2131231314: {
                actionBar.setTitle(2131231314);
                currentTitle = actionBar.getTitle().toString();
                if (currentSection != 2) {
                    currentSection = 2;
                    fragment = new AppDataInfo();
                }
                break;
            }

            case 2131231313: {
                actionBar.setTitle(2131231313);
                currentTitle = actionBar.getTitle().toString();
                if (currentSection != 3) {
                    currentSection = 3;
                    fragment = new RenameApkFragment();
                }
                break;
            }

            case 2131231324: {
                actionBar.setTitle(2131231324);
                currentTitle = actionBar.getTitle().toString();
                if (currentSection != 4) {
                    currentSection = 4;
                    fragment = new PageFragment();
                }
                break;
            }

            case 2131231329: {
                Intent intent = new Intent(MainActivity.this, SupportSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231325: {
                Intent intent = new Intent(MainActivity.this, ProKeyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case 2131231331: {
                // When the package named here is installed, its store page opens; otherwise the
                // page for the package name AppInfo returns opens.
                if (PackageUtils.isPackageInstalled(this, "com.veldelix.AppWererabbit.pro")) {
                    StoreLauncher.openAppPage(MainActivity.this, "com.veldelix.AppWererabbit.pro");
                } else {
                    StoreLauncher.openAppPage(MainActivity.this, AppInfo.getStorePackageName(this));
                }
                break;
            }

            case 9999999: {
                AppCacheRefresher.refresh();
                break;
            }

            case 99999: {
                // Setup needs either SetupChecker support or the named file manager package. If
                // setup is not configured yet, a request dialog is shown with code 1005; otherwise
                // setup runs at once; with neither requirement met, a dialog asks for a file
                // manager.
                if (SetupChecker.isSupported(this)
                        || PackageUtils.isPackageInstalled(this, "org.openintents.filemanager")) {
                    if (!SetupChecker.isConfigured(this)) {
                        new SetupRequestDialog().show(MainActivity.this, 1005);
                    } else {
                        SetupRunner.run(MainActivity.this);
                    }
                } else {
                    new FileManagerRequiredDialog().show(MainActivity.this);
                }
                break;
            }

            case 2131231311: {
                Intent intent = new Intent(MainActivity.this, AboutSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            default:
                // An unknown id clears currentSection without building a fragment, so the next
                // fragment entry chosen is always rebuilt.
                currentSection = 0;
                break;
        }

        // update the main content by replacing fragments
        if (fragment != null) {
            // Any open action mode is finished and cleared before the swap, so it does not stay
            // attached once its fragment is replaced.
            if (AppWererabbitApp.actionMode != null) {
                AppWererabbitApp.actionMode.finish();
                AppWererabbitApp.actionMode = null;
            }
            showFragment(fragment);
        }

    }

    public static DrawerLayout getDrawerLayout() {
        return drawerLayout;

    }

    public static ListView getDrawerList() {
        return drawerList;
    }

    @SuppressWarnings("unused")
    public static void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Runs early in onCreate, before the layout is set. On first use it fills in a default backup
     * folder. It creates each needed folder in its own try block, so one failing path does not
     * stop the others. It then applies defaults, loads the session, migrates the data version,
     * checks identity and warns about an unusable backup folder.
     */
    private void initStorage() {
        final String identity = AppInfo.getIdentity(this);

        // With no stored backup folder, it defaults to an AppWererabbit folder under the root
        // folder and the folder flag is set to "Y". Settings are restored only in this case.
        if (AppPreferences.getBackupFolder(this).equalsIgnoreCase("")) {
            AppPreferences.setBackupFolder(this, CreateFolderClickListener.getRootFolder(this)
                    + File.separator + "AppWererabbit");
            AppPreferences.setFolderFlag(this, "Y");

            SettingsRestorer.restore(this);
        }

        try {
            File f = new File(AppPreferences.getBackupFolder(this));
            if (!f.exists())
                //noinspection ResultOfMethodCallIgnored
                f.mkdirs();

            File cacheFolder = new File(StorageUtils.getCacheFolder(this));
            if (!cacheFolder.exists())
                //noinspection ResultOfMethodCallIgnored
                cacheFolder.mkdirs();

            // Android's media scanner skips folders holding a .nomedia file. Opening a FileWriter
            // and closing it at once creates that file with zero length; append is false here
            // because exists() returned false.
            File noMedia = new File(StorageUtils.getCacheFolder(this), ".nomedia");
            if (!noMedia.exists()) {
                try {
                    new BufferedWriter(new FileWriter(noMedia.getAbsolutePath(), noMedia.exists())).close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
        }

        try {
            File f = new File(CreateFolderClickListener.getWorkFolder(this));
            if (!f.exists())
                //noinspection ResultOfMethodCallIgnored
                f.mkdirs();
        } catch (Exception e) {
        }

        try {
            File f = new File(CreateFolderClickListener.getSharedFolder(this));
            if (!f.exists())
                //noinspection ResultOfMethodCallIgnored
                f.mkdirs();
        } catch (Exception e) {
        }

        try {
            File f = new File(
                    CreateFolderClickListener.getSharedFolder(this)
                            + File.separator
                            + "AppWererabbit"
            );
            if (!f.exists())
                //noinspection ResultOfMethodCallIgnored
                f.mkdirs();
        } catch (Exception e) {
        }

        // A name format of just ".apk" is replaced by the default through resetNameFormat.
        if (ApkNameFormatPreferenceFragment.getNameFormat(this).equalsIgnoreCase(".apk")) {
            ApkNameFormatPreferenceFragment.resetNameFormat(MainActivity.this);
        }

        // An empty scan folder falls back to the root folder.
        if (AppPreferences.getScanFolder(this).length() == 0) {
            AppPreferences.setScanFolder(this, CreateFolderClickListener.getRootFolder(this));
        }

        DefaultsInitializer.apply(this);

        StorageSetup.prepareFiles(this);
        StorageSetup.prepareFolders(this);
        SessionStore.load(this);

        // One-time migration: data version 1 empties the cache folder and then stores 2, so later
        // starts skip this.
        if (AppPreferences.getDataVersion(this) == 1) {
            FolderCleaner.clean(new File(StorageUtils.getCacheFolder(this)));
            AppPreferences.setDataVersion(this, 2);
        }

        // closes the activity when the identity check fails
        if (identity.hashCode() != 1753216838) {
            // finish() only schedules closing: the rest of initStorage and onCreate still run
            // after it.
            finish();
        }

        // Shows a warning dialog when PathChecker rejects the backup folder path.
        if (!PathChecker.isUsable(
                AppPreferences.getBackupFolder(this)
        )) {
            new FolderWarningDialog().show(this);
        }
    }

    /**
     * Clears restartRequired and, only when AdManager.shouldCheck allows it, runs AdManager.check,
     * which can set the flag. When the flag is set, the launcher intent for the app package is
     * started as a new task and this activity finishes. If that intent is null or starting fails,
     * the exception is swallowed and finish still runs.
     */
    private void relaunchMainApp() {
        AppWererabbitApp.restartRequired = false;
        if (AdManager.shouldCheck(this)) {
            AdManager.check(MainActivity.this);
            if (AppWererabbitApp.restartRequired) {
                try {
                    Intent intent = (new Intent("android.intent.action.MAIN"));
                    intent = getPackageManager().getLaunchIntentForPackage("com.aw.AppWererabbit");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                }
                finish();
            }
        }
    }

    /**
     * Queues one popBackStack per back stack entry and then replaces the content container.
     * popBackStack is asynchronous, so the entry count does not drop while the loop runs. Example:
     * with 3 entries, 3 pops are queued before the replace.
     */
    public void showFragment(Fragment fragment) {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // update the main content by replacing fragments
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container and adds the new one. commit is
        // asynchronous, so the new fragment is not attached when this method returns.
        transaction.replace(2131427329, fragment).commit();

    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and posts the FileItem runnable after 2500 ms. Any further
        // press while the count is above 1 finishes the activity.
        backPressCount++;
        if (backPressCount > 1) {
            finish();
        } else {
            Toast.makeText(this, 2131231285, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new FileItem(this), 2500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, so helpers reached during startup can get this activity through getInstance.
        instance = this;
        currentSection = 0;

        MainApplication.initialize();

        AppState.getInstance().reset();

        AppWererabbitApp.resetState();

        AppWererabbitApp.deviceInfo = DeviceInfo.collect(this);

        AppWererabbitApp.skipTracking = false;

        // The context is handed to StartupThread before it starts, so the thread has it when it
        // runs.
        StartupThread.setContext(this);
        new StartupThread().start();

        // Runs before setContentView, so folders and preferences are ready before the drawer and
        // the first fragment are built.
        initStorage();

        setContentView(2130903040);

        new StartupHandler(this).install();

        ActivitySetup.apply(this);

        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerList = (ListView) findViewById(2131427330);

        drawerLayout = (DrawerLayout) findViewById(2131427328);
        // Drawer views come from the layout set above, so these lookups must follow
        // setContentView.
        drawerLayout.setDrawerShadow(2130837510, Gravity.START);

        // Get the attributes
        TypedArray array = obtainStyledAttributes(Styleable.AppTheme);

        menuAdapter = new DrawerMenuAdapter(this, this);

        // Each entry's id is the same value selectItem switches on, and for fragment entries it is
        // also the title passed to setTitle. The second argument is an icon taken from the theme
        // attribute at that index, with 0 when the attribute is missing.
        menuAdapter.addItem(2131231323, array.getResourceId(38, 0));
        menuAdapter.addItem(2131231312, array.getResourceId(39, 0));
        menuAdapter.addItem(2131231313, array.getResourceId(40, 0));
        menuAdapter.addItem(2131231324, array.getResourceId(41, 0));
        menuAdapter.addItem(2131231315, array.getResourceId(42, 0));
        menuAdapter.addDivider(2131231319);
        menuAdapter.addItem(2131231317, array.getResourceId(48, 0));
        menuAdapter.addItem(2131231326, array.getResourceId(46, 0));
        menuAdapter.addItem(2131231327, array.getResourceId(47, 0));
        menuAdapter.addItem(2131231320, array.getResourceId(45, 0));
        menuAdapter.addItem(2131231322, array.getResourceId(44, 0));
        menuAdapter.addItem(2131231316, array.getResourceId(43, 0));
        menuAdapter.addDivider(2131231318);
        menuAdapter.addItem(2131231328, array.getResourceId(49, 0));
        menuAdapter.addItem(2131231329, array.getResourceId(50, 0));
        menuAdapter.addItem(2131231311, 2130837546);
        // The key entry is listed only when AdManager reports no pro key.
        if (!AdManager.hasProKey(this))
            menuAdapter.addItem(2131231325, 2130837569);
        menuAdapter.addItem(2131231331, 2130837565);
        // set menu ListView adapter
        drawerList.setAdapter(menuAdapter);

        //ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.

        drawerToggle = new FileAdapter(this, this, drawerLayout, array.getResourceId(37, 0), 2131231108, 2131230883);

        // The toggle is registered as the drawer listener, so drawer open and close events reach
        // it.
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(new SelectButtonClickListener(MainActivity.this));

        // currentSection was reset to 0 above, so if position 0 is a fragment entry, its fragment
        // is always built here.
        selectItem(0);

        new Thread(new StartupTask(this)).start();

        DialogState.init(this);
        // The notice dialog keeps appearing on each create until DialogState reports it done.
        if (!DialogState.isDone()) {
            NoticeDialog.show(this);
        }

        // When cache cleaning on startup is enabled, CleanCacheService is started with an "action"
        // extra naming the after-startup clean.
        if (AppPreferences.isCleanCacheOnStartup(this)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, CleanCacheService.class);
            bundle.putString("action", "action-cleanCacheAfterStartup");
            intent.putExtras(bundle);
            startService(intent);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open the menu is cleared, so no action items show over it.
        boolean isDrawerOpen = drawerLayout.isDrawerOpen(drawerList);
        if (isDrawerOpen) {
            menu.clear();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static state the other screens read. Analytics run only when skipTracking
        // stays false; onCreate sets it false, and other code may set it true before the activity
        // is destroyed.
        AdManager.release();
        currentSection = 0;
        instance = null;
        if (!AppWererabbitApp.skipTracking) {
            AnalyticsTracker.track(this, "ppks", KeyProvider.get());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home icon first, opening or closing the drawer; other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after restore, so the toggle indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, each list adapter that exists is told to redraw, so the lists
        // pick up changes made in other screens.
        if (InstalledAppsFragment.getInstance() != null && InstalledAppsFragment.getAdapter() != null) {
            InstalledAppsFragment.getAdapter().notifyDataSetChanged();
        }
        if (DataVersionsFragment.getAdapter() != null) {
            DataVersionsFragment.getAdapter().notifyDataSetChanged();
        }
        if (AdvancedSettingsClickListener.getAdapter() != null) {
            AdvancedSettingsClickListener.getAdapter().notifyDataSetChanged();
        }
        if (ItemListFragment.getAdapter() != null) {
            ItemListFragment.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        instance = this;

        // When the named package is not installed, a stored source mode of 14 is changed to 3.
        if (!PackageUtils.isPackageInstalled(this, "org.fdroid.fdroid")) {
            if (14 == AppPreferences.getSourceMode(this)) {
                AppPreferences.setSourceMode(this, 3);
            }
        }

        // Runs on every start, so a restart requested by AdManager.check is acted on whenever the
        // screen becomes visible.
        relaunchMainApp();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Lists, settings and the session are saved on every stop. The session is the same store
        // that initStorage loads with SessionStore.load.
        StateSaver.saveLists(this);
        StateSaver.saveSettings(this);

        SessionStore.save(this);

    }


}
