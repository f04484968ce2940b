package com.aw.AppWererabbit.activity.appDetails;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.veldelix.util.PackageUtil;

/**
 * Details of an installed application.
 */
public class AppDetailsActivity extends BaseActivity {

    /** Package name of the installed app. */
    public static final String BUNDLE_PACKAGE_NAME = "B_PN";

    private static AppDetailsFragment.ParmHolder sParm;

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

        sParm = new AppDetailsFragment.ParmHolder();
        sParm.packageName = packageName;

        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_screen_t_app_details);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new AppDetailsFragment()).commit();
        }
    }

    public static AppDetailsFragment.ParmHolder getParm() {
        return sParm;
    }
}
