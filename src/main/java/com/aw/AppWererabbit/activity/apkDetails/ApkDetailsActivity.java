/*
 * Validates the APK named by two intent extras and shows a details screen for it, closing at once
 * if the extras are missing, the file is absent or no package name can be read. Before the
 * fragment is attached, onCreate stores the parsed info in a static holder that any code can read
 * through getParm.
 */
package com.aw.AppWererabbit.activity.apkDetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;

public class ApkDetailsActivity extends BaseActivity
{
    private static final String TAG = ApkDetailsActivity.class.getSimpleName();
    public static final String BUNDLE_APK_NAME = "B_AN";
    public static final String BUNDLE_FOLDER_PATH = "B_FP";
    /**
     * Static, so it is shared by every instance and keeps the last APK parsed; it is null until
     * onCreate gets past the file check.
     */
    private static ApkDetailsFragment.ParmHolder sParm ;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Intent
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            Log.d(TAG, "bundle is null");
            finish();
            return;
        }

        String apkName = bundle.getString(BUNDLE_APK_NAME);
        String folderPath = bundle.getString(BUNDLE_FOLDER_PATH);

        if (TextUtils.isEmpty(apkName))
        {
            Log.d(TAG, "apkName is empty");
            finish();
            return;
        }

        if (TextUtils.isEmpty(folderPath))
        {
            Log.d(TAG, "folderPath is empty");
            finish();
            return;
        }

        // Unlike the earlier checks, this exit logs nothing.
        if (!FileStatusUtil.isExists(folderPath, apkName))
        {
            finish();
            return;
        }

        //apkInfo
        sParm = new ApkDetailsFragment.ParmHolder();
        // A folder of "/sdcard/apks" and a name of "a.apk" give "/sdcard/apks/a.apk" on Android.
        sParm.apkInfo = ApkUtil.getApkInfo(this, folderPath + File.separator + apkName);


        //Without a package name the APK can't be shown
        if (TextUtils.isEmpty(sParm.apkInfo.packageName)) {
            finish();
            return;
        }


        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.activity_screen_t_apk_details);


        // On recreation the fragment manager restores the existing fragment, so replacing it would
        // discard it for a new instance.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new ApkDetailsFragment()).commit();
        }
    }






    public static ApkDetailsFragment.ParmHolder getParm()
    {
        return sParm;
    }








}
