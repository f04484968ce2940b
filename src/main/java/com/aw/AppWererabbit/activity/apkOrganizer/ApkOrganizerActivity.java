/*
 * Hosts the app-backup screen: a toolbar with a back arrow and two tabs in a ViewPager, one for
 * backups and one for backup labels. The inner PagerAdapter maps each tab position to both its
 * fragment and its title. onCreate publishes the activity through a static field and starts a
 * database reload when one is flagged and not already running. Pausing frees the bitmap memory
 * cache, and onDestroy clears the static field so getInstance returns null.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.bgTask.DbReloader;
import com.aw.AppWererabbit.base.BaseActivity;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.TmpHashUtil;
import com.google.android.material.tabs.TabLayout;
import com.veldelix.util.DefaultPreferencesUtil;
import com.veldelix.util.android.ToastUtil;

public class ApkOrganizerActivity extends BaseActivity {

   private static ApkOrganizerActivity sInstance;

    public static ApkOrganizerActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This is set first so other code can reach the running activity through getInstance from
        // the start of its life until onDestroy clears it.
        sInstance = this;
        setContentView(R.layout.app_bar_tvp_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Add Back button to the action bar
        ActionBar actionBar = getSupportActionBar();
        // This relies on setSupportActionBar having been called just before, which makes the
        // action bar non-null.
        actionBar.setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.view_pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), this);
        // No offscreen page limit is set, so the pager keeps its default number of neighbouring
        // pages alive.
        viewPager.setAdapter(adapter);

        TabLayout slidingTabs = findViewById(R.id.sliding_tabs);
        slidingTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        slidingTabs.setTabTextColors(getResources().getColorStateList(R.color.sysWhite));
        // The tab strip gets its tab count and labels from the adapter, so getCount and
        // getPageTitle decide what tabs appear.
        slidingTabs.setupWithViewPager(viewPager);

        // start async reload, if db was marked incomplete
        if (DbReloader.isRunning()) {
            // db reload already in progress
            ToastUtil.toast(this, R.string.reloading_in_progress);
        } else if (PrefHelper.getReloadDB().equals("Y")) {
            // start reload
            new DbReloader(this, true).reload();
        }

    }

    @Override
    protected void onPause() {
       super.onPause();

       // clear memory cache to release screenshot memory
       MemoryCache.getInstance().clear();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (!Global.sProMode) {
            DefaultPreferencesUtil.putString("ppks", TmpHashUtil.getHash());
        }
        // Without this reset the static field would keep the destroyed activity reachable.
        sInstance = null;
    }

   private class PagerAdapter extends FragmentPagerAdapter {

      /**
       * getItem and getPageTitle both switch on these constants, so a tab's fragment and its title
       * stay at the same position.
       */
      private static final int TAB_APP_BACKUPS = 0;
      private static final int TAB_APP_BACKUPS_LABEL = 1;
      
      /**
       * The count has to cover both tab constants; raising it without new cases would yield a null
       * fragment and an empty title.
       */
      final int PAGE_COUNT = 2;
      private Context mContext;

      PagerAdapter(FragmentManager fm, Context context) {
         super(fm);
         mContext = context;
      }
      
      @Override
      public Fragment getItem(int position) {

         // Position 0 creates the backups fragment and 1 creates the labels fragment.
         // FragmentPagerAdapter asks for each position only when no fragment for it exists yet.
         switch (position) {
            case TAB_APP_BACKUPS:
               return AppBackupFragment.newInstance(1);
            case TAB_APP_BACKUPS_LABEL:
               return AppBackupLabelFragment.newInstance(2);
            default:
               return null;
         }
      }

      @Override
      public CharSequence getPageTitle(int position) {
         switch (position) {
            case TAB_APP_BACKUPS:
               return mContext.getString(R.string.apps_tab_backups);
            case TAB_APP_BACKUPS_LABEL:
               return mContext.getString(R.string.apps_tab_labels);
            default:
               // Out-of-range positions get an empty title instead of throwing.
               return "";
         }
      }

      @Override
      public int getCount() {
         return PAGE_COUNT;
      }
   }
 }
