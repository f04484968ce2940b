/*
 * Opens the backups screen for one package. It reads the package name from the intent extras and
 * fills the shared MBackedUpAppData singleton with the name, the app label and the icon, which the
 * fragment and the actions dialog read later. It then hosts BackedUpAppDataFragment. The activity
 * finishes at once when there are no extras or the package name is empty.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.PropertiesHelper;
import com.aw.AppWererabbit.model.PropertiesObject;

public class BackedUpAppDataActivity extends BaseActivity {

    public static final String BUNDLE_PACKAGE_NAME =  "B_PN";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        if (data == null) {
            //something went terribly wrong
            finish();
            return;
        }
        MBackedUpAppData oo = MBackedUpAppData.getInstance();
        oo.mPackageName = data.getString(BUNDLE_PACKAGE_NAME);

        if (TextUtils.isEmpty(oo.mPackageName)) {
            finish();
            return;
        }

        BackupDataHelper backupDataHelper = new BackupDataHelper();
        String internalArchiveName;
        // An empty result means no properties archive was found, which selects the fallback branch
        // below.
        internalArchiveName = backupDataHelper.getPropertiesName(null, oo.mPackageName);
        if (internalArchiveName.length() > 0) {
            String pName = internalArchiveName;
            PropertiesObject properties = PropertiesHelper.readProperties(pName);
            // An unreadable properties file leaves the label empty rather than null.
            oo.mAppName = properties != null ? properties.appLabel : "";
            //get icon from cache
            Bitmap bmp;
            // The icon is looked up in order: cache, then the icon stored with the properties,
            // then the no_icon drawable.
            bmp = PropertiesHelper.readIconToCache(this, oo.mPackageName);
            if (bmp == null) {
                bmp = PropertiesHelper.getPropertiesIcon(this, pName);
            }
            if (bmp != null) {
                oo.mIcon = new BitmapDrawable(getResources(), bmp);
            } else {
                oo.mIcon = getResources().getDrawable(R.drawable.no_icon);
            }
        } else {
            //something went terribly wrong
            oo.mAppName = "?";
            //get icon from cache
            Bitmap bmp;
            bmp = PropertiesHelper.readIconToCache(this, oo.mPackageName);
            if (bmp != null) {
                oo.mIcon = new BitmapDrawable(getResources(), bmp);
            } else {
                oo.mIcon = getResources().getDrawable(R.drawable.no_icon);
            }
        }

        setContentView(R.layout.app_bar_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.activity_screen_t_backed_up_data);
       
        // The fragment is added only on first creation; on recreation the fragment manager
        // restores it, which avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new BackedUpAppDataFragment())
                    .commit();
        }
    }


}
