package com.aw.AppWererabbit.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.Constant;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.AppLabelBinding;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.LabelAppBinding;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppBackupLabelHelper;
import com.aw.AppWererabbit.activity.apkOrganizer.helper.AppJsonObjectDbHelper;
import com.aw.AppWererabbit.activity.installedApps.helper.InstalledAppDbHelper;
import com.aw.AppWererabbit.activity.installsHistory.helper.InstallsHistoryDbHelper;
import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.AppBackup;
import com.aw.AppWererabbit.model.db.schema.InstalledApp;
import com.aw.AppWererabbit.model.db.schema.InstallsHistory;

import android.content.pm.PackageInfo;

import com.path.android.jobqueue.JobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DAO layer on a real SQLite database, as the app's own DB helpers use it. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private DatabaseHelper db;

    @Before
    public void openDb() {
        // App.onCreate queues GenerateInitialHistoryJob, which writes installs history: let it finish first
        JobManager jobs = App.getInstance().getJobManager();
        assertTrue(AppHost.waitFor(() -> jobs.count() == 0));
        // a fresh helper on this test's data folder (the singleton outlives a test)
        DatabaseHelper.init(AppHost.app());
        db = DatabaseHelper.singleton();
    }

    @Test
    public void installedAppsAreInsertedUpdatedAndMarkedDeleted() {
        AppHost.installApp("com.example.alpha", "Alpha", "1.0", 1);
        InstalledAppDbHelper.updateInstalledApp(AppHost.app(), "com.example.alpha");
        InstalledApp row = db.installedAppDao.getApp("com.example.alpha");
        assertEquals("Alpha", row.appName);
        assertEquals(1, row.versionCode);
        assertEquals(InstalledApp.FLAG_INSTALLED, row.isInstalled);
        long id = row.getId();

        // an update of the package updates its row in place
        AppHost.installApp("com.example.alpha", "Alpha", "2.0", 2);
        InstalledAppDbHelper.updateInstalledApp(AppHost.app(), "com.example.alpha");
        assertEquals(1, db.installedAppDao.getCount("com.example.alpha"));
        row = db.installedAppDao.getApp("com.example.alpha");
        assertEquals("2.0", row.versionName);
        assertEquals(id, (long) row.getId());

        // marking all deleted skips the app itself
        InstalledAppDbHelper.insertDbInstalledApp(new InstalledApp(Constant.APP_PACKAGE_NAME, "AW", 1, "1", 0, 0, 0, 0, 0, 1), db);
        InstalledAppDbHelper.markDeleteAll(db);
        assertEquals(InstalledApp.FLAG_UNINSTALLED, db.installedAppDao.getApp("com.example.alpha").isInstalled);
        assertEquals(1, db.installedAppDao.getCountByInstallState(InstalledApp.FLAG_INSTALLED));
        assertEquals("com.example.alpha", db.installedAppDao.getAppsByInstallStateList(InstalledApp.FLAG_UNINSTALLED).get(0).packageName);

        // reinstalled: the row is installed again
        InstalledAppDbHelper.updateInstalledApp(AppHost.app(), "com.example.alpha");
        assertEquals(InstalledApp.FLAG_INSTALLED, db.installedAppDao.getApp("com.example.alpha").isInstalled);

        // unknown packages
        assertFalse(InstalledAppDbHelper.markDeleteDbInstalledApp("com.example.none", db));
        assertNull(db.installedAppDao.getByKey("com.example.none"));
        assertEquals(2, db.installedAppDao.getCount());
    }

    @Test
    public void installsHistoryRecordsAndTheQueriesTheJobsUse() {
        AppHost.installApp("com.android.vending", "Store", "1", 1);
        PackageInfo pi = AppHost.installApp("com.example.beta", "Beta", "1.0", 5);
        AppHost.app().getPackageManager().setInstallerPackageName("com.example.beta", "com.android.vending");
        InstallsHistory rec = InstallsHistoryDbHelper.getAppInstallFromPackageName(AppHost.app(), "com.example.beta");
        assertEquals(InstallsHistory.MODE_INSERT, rec.mode);
        assertEquals("Beta", rec.appName);
        assertEquals("Store", rec.installerName);
        assertNull(InstallsHistoryDbHelper.getAppInstallFromPackageName(AppHost.app(), "com.example.none"));

        pi.lastUpdateTime = pi.firstInstallTime + 1000;
        shadowOf(AppHost.app().getPackageManager()).installPackage(pi);
        assertEquals(InstallsHistory.MODE_UPDATE,
                InstallsHistoryDbHelper.getAppInstallFromPackageName(AppHost.app(), "com.example.beta").mode);

        InstallsHistoryDbHelper.insertDbAppInstall(new InstallsHistory("com.example.beta", "Beta", 1, "1.0", 100, "I", null, null), db);
        InstallsHistoryDbHelper.insertDbAppInstall(new InstallsHistory("com.example.beta", "Beta", 2, "2.0", 200, "U", "", ""), db);
        InstallsHistoryDbHelper.insertDbAppInstall(new InstallsHistory("com.example.beta", "Beta", 2, "2.0", 300, "D", "", ""), db);
        InstallsHistoryDbHelper.insertDbAppInstall(new InstallsHistory("com.example.gamma", "Gamma", 1, "1", 150, "I", "", ""), db);

        // the install in force at a time: the latest non-deletion at or before it
        assertEquals(2, db.installsHistoryDao.getAppInstall("com.example.beta", 250).versionCode);
        assertEquals(200, db.installsHistoryDao.getAppInstall("com.example.beta", 350).timeStamp);
        assertNull(db.installsHistoryDao.getAppInstall("com.example.beta", 50));

        List<InstallsHistory> all = db.installsHistoryDao.getAppsInstallsList();
        assertEquals(Arrays.asList(300L, 200L, 150L, 100L), timeStamps(all));
        assertEquals(Arrays.asList(300L, 200L, 100L), timeStamps(db.installsHistoryDao.getAppInstallsList("com.example.beta")));

        // PurgeInstallsHistoryJob: uninstalls up to a time, then their history up to that uninstall
        List<InstallsHistory> uninstalls = db.installsHistoryDao.getUninstalledAppsInstallsList(400);
        assertEquals(1, uninstalls.size());
        db.installsHistoryDao.deleteByPackageNameTimestamp(uninstalls.get(0).packageName, uninstalls.get(0).timeStamp);
        assertEquals(0, db.installsHistoryDao.getCount("com.example.beta"));
        assertEquals(1, db.installsHistoryDao.getCount());
    }

    @Test
    public void backupsAndLabelsThroughTheOrganizerHelpers() {
        db.labelDao.insert("?", 99); // DbReloaderHelper's control label: the unlabelled group
        AppJsonObjectDbHelper.insertDbAppJsonObject(json("com.example.a", "App A", 10, "work", "Games"), db);
        AppJsonObjectDbHelper.insertDbAppJsonObject(json("com.example.b", "App B", 20, "work"), db);
        AppJsonObjectDbHelper.insertDbAppJsonObject(json("com.example.c", "App C", 30), db);
        assertEquals(3, db.labelDao.getCount());
        assertEquals("Games, work", AppBackupLabelHelper.getAppLablesString(db, "com.example.a"));
        assertEquals("", AppBackupLabelHelper.getAppLablesString(db, "com.example.c"));
        assertEquals(1, db.appBackupLabelDao.getCount(null, "?"));

        // app.json changed: the backup row is updated in place and its labels replaced
        long id = db.appBackupDao.getByKey("com.example.a").getId();
        AppJsonObjectDbHelper.updateDbAppJsonObject(json("com.example.a", "App A2", 11, "work"), db);
        AppBackup a = db.appBackupDao.getByKey("com.example.a");
        assertEquals("App A2", a.mAppName);
        assertEquals(11, a.mTimeStamp);
        assertEquals(id, (long) a.getId());
        assertEquals(3, db.appBackupDao.getCount());
        assertEquals("work", AppBackupLabelHelper.getAppLablesString(db, "com.example.a"));

        // the label chooser of an app: the control label is hidden, bound labels first
        List<AppLabelBinding> labels = db.labelDao.getAppLabelsList("com.example.a");
        assertEquals(2, labels.size());
        assertEquals("work", labels.get(0).mLabel);
        assertTrue(labels.get(0).mOriginalChecked);
        assertFalse(labels.get(1).mOriginalChecked);
        Long games = labels.get(1).mLabelId;

        // the app chooser of a label: check C, uncheck A
        List<LabelAppBinding> apps = new ArrayList<>();
        LabelAppBinding c = new LabelAppBinding("App C", "com.example.c", false);
        c.mChecked = true;
        apps.add(c);
        LabelAppBinding b = new LabelAppBinding("App B", "com.example.b", true);
        b.mChecked = false;
        apps.add(b);
        assertTrue(AppBackupLabelHelper.update(db, labels.get(0).mLabelId, apps));
        assertTrue(AppBackupLabelHelper.update(db, games, apps.subList(0, 1)));
        assertEquals("Games, work", AppBackupLabelHelper.getAppLablesString(db, "com.example.c"));
        assertEquals("", AppBackupLabelHelper.getAppLablesString(db, "com.example.b"));
        assertFalse(AppBackupLabelHelper.update(db, games, new ArrayList<LabelAppBinding>()));
        assertEquals(Arrays.asList("com.example.a", "com.example.c"),
                Arrays.asList(db.appBackupLabelDao.getAllPackageNameByLabelId(labels.get(0).mLabelId)));

        // deleting a backup removes its row and its bindings
        assertTrue(AppJsonObjectDbHelper.deleteDbAppJsonObject(json("com.example.c", "App C", 30), db));
        assertEquals(0, db.appBackupDao.getCount("com.example.c"));
        assertEquals(Arrays.asList("com.example.a"),
                Arrays.asList(db.appBackupLabelDao.getAllPackageNameByLabelId(labels.get(0).mLabelId)));
    }

    static AppJsonObject json(String pkg, String label, long time, String... labels) {
        AppJsonObject o = new AppJsonObject();
        o.setParamPackageName(pkg);
        o.setParamAppLabel(label);
        o.setParamTimestamp(time);
        o.setParamBackupLabels(labels);
        return o;
    }

    private static List<Long> timeStamps(List<InstallsHistory> list) {
        List<Long> out = new ArrayList<>();
        for (InstallsHistory h : list) {
            out.add(h.timeStamp);
        }
        return out;
    }
}
