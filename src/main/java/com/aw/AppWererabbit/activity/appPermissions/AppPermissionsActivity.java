package com.aw.AppWererabbit.activity.appPermissions;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.PackageUtil;

/**
 * Requested permissions of an installed application.
 */
public class AppPermissionsActivity extends BaseActivity {

    /** Package name of the installed app. */
    public static final String BUNDLE_PACKAGE_NAME = "B_PN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        final String packageName = bundle.getString(BUNDLE_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName) || !PackageUtil.isInstalled(this, packageName)) {
            finish();
            return;
        }

        // app shown in the header of the permissions list
        final MAppPermissions m = MAppPermissions.getInstance();
        final InstalledApkUtil.InstalledApkInfo apkInfo = InstalledApkUtil.getApkInfo(this, packageName);
        m.mPackageName = packageName;
        m.mAppName = TextUtils.isEmpty(apkInfo.appLabel) ? packageName : apkInfo.appLabel;
        m.mVersionName = apkInfo.versionName;
        m.mIcon = InstalledApkUtil.getApkIcon(this, packageName);
        if (m.mIcon == null) {
            m.mIcon = getResources().getDrawable(R.drawable.no_icon);
        }

        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_screen_t_app_permissions);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new AppPermissionsFragment()).commit();
        }
    }
}
