package com.aw.AppWererabbit.activity.appInstallsHistory;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

/**
 * Installs history of one application.
 */
public class AppInstallsHistoryActivity extends BaseActivity {

    /** Package name of the app. */
    public static final String BUNDLE_PACKAGE_NAME = "B_PN";
    /** App name (label) of the app. */
    public static final String BUNDLE_APP_NAME = "B_AN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        final String packageName = bundle.getString(BUNDLE_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }

        final String appName = bundle.getString(BUNDLE_APP_NAME);

        final MAppInstallsHistory m = MAppInstallsHistory.getInstance();
        m.mPackageName = packageName;
        m.mAppName = TextUtils.isEmpty(appName) ? packageName : appName;

        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_screen_t_app_installs_history);
        getSupportActionBar().setSubtitle(m.mAppName);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new AppInstallsHistoryFragment()).commit();
        }
    }
}
