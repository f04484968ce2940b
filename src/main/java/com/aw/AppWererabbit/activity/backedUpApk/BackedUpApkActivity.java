/*
 * Opens the screen listing the backed-up apk versions of one package, named by the B_PN extra.
 * Before any layout is set it checks that the package's backup folder holds files and fills the
 * shared MBackedUpApk model with the package name, an app label from app.json and an icon from the
 * folder. It finishes the activity on any failed check or exception. Only then does it set the
 * toolbar layout and add BackedUpApkFragment.
 */
package com.aw.AppWererabbit.activity.backedUpApk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.model.AppJsonObject;
import com.aw.AppWererabbit.utils.io.BitmapFileUtil;
import com.aw.AppWererabbit.utils.io.TxtFileUtil;

import java.io.File;

/**
 * List of backed up apk versions of an application.
 */
public class BackedUpApkActivity extends BaseActivity {

    /** Package name of collected backups. */
    public static final String BUNDLE_PACKAGE_NAME = "B_PN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        // Without extras there is no package to show.
        if (bundle == null) {
            finish();
            return;
        }

        final MBackedUpApk m = MBackedUpApk.getInstance();

        // Written into the model before it is checked, so an empty name is still stored when the
        // activity finishes.
        m.mPackageName = bundle.getString(BUNDLE_PACKAGE_NAME);
        if (TextUtils.isEmpty(m.mPackageName)) {
            finish();
            return;
        }

        final String pkgFolderPath = AwFolderHelper.getPkgFolder(m.mPackageName);
        File apksFolder = new File( pkgFolderPath );
        // listFiles returns null when the folder is missing or cannot be read; that and an empty
        // folder both end the activity.
        File apksList[] = apksFolder.listFiles();

        if (apksList == null || apksList.length == 0) {
            finish();
            return;
        }

        try {
            // Read app.json
            AppJsonObject json = new AppJsonObject();
            final String jsonStr = TxtFileUtil.readStringFromFile(new File(pkgFolderPath, "app.json"));
            if (jsonStr != null && jsonStr.length() > 0) {
                json = AppJsonHelper.jsonStrToObj(jsonStr);
            }
            //------------------------------------
            // Get app label
            if (json.getParamAppLabel().length() > 0) {
                m.mAppName = json.getParamAppLabel();
            } else {
                m.mAppName = m.mPackageName;
            }
            //------------------------------------
            // Load icon from internal store
            Bitmap bm = BitmapFileUtil.readBitmapFromFile(new File(pkgFolderPath, "icon"));
            // Without a stored icon bitmap the bundled no_icon drawable is used.
            if (bm != null) {
                m.mIcon = new BitmapDrawable(getResources(), bm);
            } else {
                m.mIcon = getResources().getDrawable(R.drawable.no_icon);
            }
            //------------------------------------
        } catch (Exception e) {
            // Any failure while reading the folder's files ends the activity before a layout is
            // set.
            e.printStackTrace();
            finish();
            return;
        }

        // Load layout with toolbar.
        setContentView(R.layout.app_bar_main);

        // Set our custom toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle( R.string.activity_screen_t_backed_up_apk );

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_content, new BackedUpApkFragment()).commit();
        }

    }

}
