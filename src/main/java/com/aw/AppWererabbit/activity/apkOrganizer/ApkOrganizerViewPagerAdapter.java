/*
 * Supplies two titled pages, backups and backup labels, to a ViewPager. Pages are kept in a static
 * position-to-weak-reference map that getFragment reads. destroyItem removes a page's entry from
 * that map. Returning POSITION_NONE makes the pager drop and recreate every page after
 * notifyDataSetChanged.
 */
package com.aw.AppWererabbit.activity.apkOrganizer;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.aw.AppWererabbit.R;

import java.lang.ref.WeakReference;

/**
 * View pager adapter to hold the fragments to pages mapping.
 */
public class ApkOrganizerViewPagerAdapter extends FragmentStatePagerAdapter {

   private static final int PAGE_COUNT = 2;

   private static final int TAB_APP_BACKUP = 0;
   private static final int TAB_APP_BACKUP_LABEL = 1;
   
   /**
    * The map is static, so it is shared by all adapter instances and outlives any one of them.
    * Weak references let a fragment be garbage collected even while it is still listed here.
    */
   private static SparseArray<WeakReference<Fragment>> sPageReferenceMap = new SparseArray<>();
   private Context mContext;

   public ApkOrganizerViewPagerAdapter(Context context, FragmentManager fm) {
      super(fm);
      mContext = context;
   }

   @Override
   public Fragment getItem(int position) {
      return null;
   }

   @Override
   public int getItemPosition(Object object){
      // make sure view pager is rebuilt after calling notifyDataSetChanged()
      return FragmentStatePagerAdapter.POSITION_NONE;
   }
   
   @Override
   public CharSequence getPageTitle(int position) {
      
      switch (position) {
         case TAB_APP_BACKUP:
            return mContext.getString(R.string.apps_tab_backups);
         case TAB_APP_BACKUP_LABEL:
            return mContext.getString(R.string.apps_tab_labels);
         default:
            return "";
      }
   }

   @Override
   public int getCount() {
      return PAGE_COUNT;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      // remove fragment reference of this position from map
      sPageReferenceMap.remove(position);
      // The map entry is dropped before the superclass removes the fragment, so getFragment stops
      // returning a page that is going away.
      super.destroyItem(container, position, object);
   }

   public static Fragment getFragment(int position) {
      // The result is null when no entry exists for the position or when its fragment has already
      // been collected.
      WeakReference<Fragment> page = sPageReferenceMap.get(position);
      if (page != null) {
         return page.get();
      }
      
      return null;
   }

}
