/*
 * Shows three tabs, backed by MMoveApps, for apps on the device, apps on the sd card and unmovable
 * apps. Only on a fresh launch, when there is no saved state, does onCreate empty the model and
 * start the loading task; a recreated activity keeps whatever the model already holds. The pager
 * adapter maps each position to a fragment from that fragment's getInstance and to a matching
 * title string. onStart can close the screen based on the installed-app count.
 */
package com.aw.AppWererabbit.activity.moveApps;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class MoveAppsActivity extends BaseActivity {

    private static final String TAG = MoveAppsActivity.class.getSimpleName();

    private static final int PAGE_COUNT = 3;
    private static final int TAB_ON_DEVICE = 0;
    private static final int TAB_ON_SD = 1;
    private static final int TAB_UNMOVABLE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MMoveApps model = MMoveApps.getInstance();
        // On recreation, such as a rotation, the lists and any running task are kept. Because
        // startLoading ignores calls while a task is held, a finished task is not rerun unless it
        // has been cancelled.
        if (savedInstanceState == null) {
            model.clear();
            model.startLoading();
        }

        setContentView(R.layout.app_bar_tvp_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), this));
        // PAGE_COUNT - 1 = 2 keeps both neighbouring pages alive, so all three fragments stay
        // created while the user swipes.
        viewPager.setOffscreenPageLimit(PAGE_COUNT - 1);

        TabLayout slidingTabs = findViewById(R.id.sliding_tabs);
        slidingTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Resources.getColorStateList(int, Theme) exists only from API 23, so older releases use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            slidingTabs.setTabTextColors(getResources().getColorStateList(R.color.sysWhite, getTheme()));
        } else {
            slidingTabs.setTabTextColors(getResources().getColorStateList(R.color.sysWhite));
        }
        slidingTabs.setupWithViewPager(viewPager);
    }

    /**
     * Close activity if we have fewer than 8 apps.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // The count comes from MInstalledApps, not MMoveApps. The check runs on every start,
        // including a return from another screen, so the activity also closes if the count has
        // dropped below 8 meanwhile.
        if (MInstalledApps.getInstance().getCount() < 8) {
            finish();
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        private final String TAG = PagerAdapter.class.getSimpleName();

        private Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to the device tab and 1 to the sd tab; every other position falls to
            // the unmovable tab, which with PAGE_COUNT 3 means only position 2.
            switch (position) {
                case TAB_ON_DEVICE:
                    return OnDeviceFragment.getInstance();
                case TAB_ON_SD:
                    return OnSdFragment.getInstance();
                default:
                    return UnmovableFragment.getInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_ON_DEVICE:
                    return context.getString(R.string.tab_on_device);
                case TAB_ON_SD:
                    return context.getString(R.string.tab_on_sd_card);
                default:
                    return context.getString(R.string.tab_unmovable);
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
