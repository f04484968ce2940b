/*
 * Shows the backed-up versions of one package, named by the "B_PN" intent extra. onCreate finishes
 * when that name is missing or empty, or when the package's backup directory has no files.
 * Otherwise it builds a static BackedUpAppInfo: the label comes from the name in app.json, or the
 * package name, and the icon comes from the stored icon file, or a default drawable. It then sets
 * up the action bar and adds a BackedUpVersionsFragment, which can read the info through
 * getAppInfo.
 */
package com.aw.AppWererabbit.activity.backedUpVersions;

import model.AppMetadata;

import util.AppJsonParser;
import util.BitmapLoader;
import util.FileUtils2;
import util.StorageUtils;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.base.AppThemeFragmentActivity;

import java.io.File;

public class BackedUpVersionsActivity extends AppThemeFragmentActivity {
    private static BackedUpAppInfo appInfo;
    public static BackedUpVersionsFragment fragment;

    // GETTERS & SETTERS
    public static BackedUpAppInfo getAppInfo() {
        return appInfo;
    }

    // LIFE CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        appInfo = new BackedUpAppInfo();
        appInfo.packageName = extras.getString("B_PN");
        // Both a missing extra (null) and an empty string end the activity.
        if (appInfo.packageName == null || appInfo.packageName.length() == 0) {
            finish();
        } else {
            final String path = StorageUtils.getAppDataDir(this, appInfo.packageName);
            // listFiles returns null when the path is not a readable directory, so a null result
            // and an empty folder both reach the finish in the else branch.
            File listFile[] = new File(path).listFiles();
            if (listFile != null && listFile.length != 0) {
                try {
                    // If app.json has no content, this default AppMetadata is kept and its name
                    // decides the label.
                    AppMetadata metadata = new AppMetadata();
                    String content = FileUtils2.readTextFile(path, "app.json");
                    if (content.length() > 0) {
                        metadata = AppJsonParser.parse(content);
                    }
                    // An empty stored name falls back to the package name, so the label is never
                    // left empty on this path.
                    if (metadata.getName().length() > 0) {
                        appInfo.label = metadata.getName();
                    } else {
                        appInfo.label = appInfo.packageName;
                    }

                    try {
                        // The icon file is named "icon" with no extension; a null bitmap and a
                        // thrown exception both leave icon null, and the default is then applied
                        // below.
                        Bitmap iconBitmap = BitmapLoader.loadBitmap(path + File.separator + "icon");
                        if (iconBitmap != null) {
                            appInfo.icon = new BitmapDrawable(getResources(), iconBitmap);
                        } else {
                            appInfo.icon = null;
                        }
                    } catch (Exception e) {
                        appInfo.icon = null;
                    }
                    if (appInfo.icon == null) {
                        // The ic_backup drawable is the fallback whenever no stored icon could be
                        // loaded.
                        appInfo.icon = getResources().getDrawable(R.drawable.ic_backup);
                    }
                } catch (Exception e) {
                }

                ActionBar actionBar = getActionBar();
                actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);

                FragmentManager fm = getSupportFragmentManager();
                Fragment fragmentA = fm.findFragmentById(android.R.id.content);
                // When the activity is recreated, the existing fragment is reused and no second
                // one is added.
                if (fragmentA == null) {
                    fragment = new BackedUpVersionsFragment();
                    fm.beginTransaction().add(android.R.id.content, fragment).commit();
                }
            } else {
                finish();
            }
        }
    }
}
