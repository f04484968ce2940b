/*
 * Hosts the folder chooser for incoming files. It reads the first-screen flag, the starting folder
 * and the forwarded intent from its extras. It titles the toolbar from the files IntentInfo finds
 * in that intent. On first creation it puts a ToStorageFragment into R.id.main_content, passing
 * the same three values as arguments. If there are no extras, it finishes at once.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseActivity;

import java.io.File;

/**
 * This activity will show folder list for user to select to receive or import a file.<br>
 */
public class ToStorageActivity extends BaseActivity {
    // intent extras
    public static final String BUNDLE_FIRST_SCREEN = "B_FS";
    public static final String BUNDLE_FOLDER_PATH = "B_FP";
    public static final String BUNDLE_INTENT = "B_I";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        boolean isFirstScreen = bundle.getBoolean(BUNDLE_FIRST_SCREEN, false);
        String folderPath = bundle.getString(BUNDLE_FOLDER_PATH);
        Intent intent = bundle.getParcelable(BUNDLE_INTENT);

        IntentInfo info = new IntentInfo(this, intent);

        setContentView(R.layout.app_bar_main);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is non-null here because a toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        String title;
        // With exactly one file, the title is that file's name. Any other count, zero included, is
        // formatted into R.string.status_ab_files as text, so 3 files passes "3".
        if (info.getFiles().size() == 1) {
            title = ((File) info.getFiles().get(0)).getName();
        } else {
            title = getString(R.string.status_ab_files, (info.getFiles().size() + ""));
        }
        getSupportActionBar().setTitle(title);

        // After a configuration change the fragment manager restores the existing fragment, so
        // adding another one here would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new ToStorageFragment();
            Bundle args = new Bundle();
            args.putBoolean(BUNDLE_FIRST_SCREEN, isFirstScreen);
            args.putString(BUNDLE_FOLDER_PATH, folderPath);
            args.putParcelable(BUNDLE_INTENT, intent);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        }
    }
}
