package com.aw.AppWererabbit.preferences.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.aw.AppWererabbit.Konstant;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.android.ToastUtil;

/**
 * Composes an email to the developer in the user's mail app (subject: app name and version, body: the device
 * details a report needs), then closes.
 *
 */
public class EmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, Konstant.THIS_APP_NAME + " " + PackageUtil.getAppVersionName(this));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n--\n" + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(this, R.string.cant_find_activity);
        }
        finish();
    }
}
