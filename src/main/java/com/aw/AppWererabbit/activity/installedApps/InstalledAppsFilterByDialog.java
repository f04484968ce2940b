/*
 * Shows a single-choice dialog of installed-apps filters and reports the picked filter id to the
 * rest of the app. Each time onCreateDialog runs, it rebuilds an ordered list of localized labels
 * and a map from label to id, preselects the saved filter, and shows the dialog. A tap looks the
 * label up in the map and posts the id through Events.postInstalledAppsFilterBy. MenuOptions holds
 * the filter ids that InstalledAppsFilter switches on and is also the object carried by that
 * event.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.BasicSettingsActivity;
import com.aw.AppWererabbit.util.EllipsisUtil;
import com.veldelix.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppsFilterByDialog extends BaseDialogFragment {
    
    public static final String TAG = InstalledAppsFilterByDialog.class.getName();
    
    private String[] mOptions;
    
    /**
     * One object is reused for every post, and each tap overwrites its selection field. A receiver
     * that keeps the reference will therefore see later selections too.
     */
    public MenuOptions mMenuOptions = new MenuOptions();
    
    /**
     * Maps each shown label back to its filter id. Because it is keyed by text, two options with
     * identical translated labels would collapse into one key, and both rows would report the id
     * put last.
     */
    private HashMap<String, Integer> mActionsMap = new HashMap<>();
    /**
     * Labels in display order; an index here is the dialog's row index.
     */
    private List<String> mAvailableOptions = new ArrayList<>();
    
    /**
     * Attaches an empty arguments bundle, so getArguments in onCreate is non-null.
     */
    public static InstalledAppsFilterByDialog newInstance() {
        
        InstalledAppsFilterByDialog dialogFragment = new InstalledAppsFilterByDialog();
        dialogFragment.setArguments(new Bundle());

        return dialogFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        
        // Keeps this fragment object across configuration changes, so its fields, including
        // mMenuOptions, carry over.
        setRetainInstance(true);
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        
        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2; 
        
        // Clearing is needed because onCreateDialog can run again on the retained instance;
        // without it, every label would be added a second time.
        mAvailableOptions.clear();
        mActionsMap.clear();
        
        String menuName = getString( R.string.menu_all );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_ALL );

        menuName = getString( R.string.menu_system );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_SYSTEM );

        menuName = getString( R.string.menu_user );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_USER );
        
        menuName = getString( R.string.menu_apk_backed_up );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_APK_BACKED_UP );

        menuName = getString( R.string.menu_apk_not_backed_up );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_APK_NOT_BACKED_UP );
        
        menuName = getString( R.string.menu_no_apk_backup );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_NO_APK_BACKUP );
        
        menuName = getString( R.string.menu_has_data_backup );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_HAS_DATA_BACKUP );
        
        menuName = getString( R.string.menu_frozen );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_FROZEN );
        
        menuName = getString( R.string.menu_updated );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_UPDATED );
        
        menuName = getString( R.string.menu_running );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_RUNNING );
        
        menuName = getString( R.string.menu_stopped );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_STOPPED );
        
        menuName = getString( R.string.menu_stoppable );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_STOPPABLE );
        
        menuName = getString( R.string.menu_xposed_module );
        mAvailableOptions.add( menuName );
        mActionsMap.put( menuName, MenuOptions.MENU_FILTER_XPOSED_MODULE );
		
		// The F-Droid row is added last and only when that package is installed, so the dialog has
		// either 13 or 14 rows.
		if (PackageUtil.isInstalled(getActivity(), "org.fdroid.fdroid")) {
			menuName = getString( R.string.menu_f_droid );
			mAvailableOptions.add( menuName );
			mActionsMap.put( menuName, MenuOptions.MENU_FILTER_F_DROID );
		}
        
        
        // Snapshot that the click handler indexes with the tapped row number.
        mOptions = mAvailableOptions.toArray(new String[0]);
        
        // Filter ids start at 1, list positions at 0
        int i = PrefHelper.getInstalledAppsFilter() - 1;
        
        // Example: a saved id of 14 while the F-Droid row is absent gives i = 13, which equals the
        // 13-row length, so -1 selects no row. A saved id of 0 also gives -1. Preselection depends
        // on the rows being added in ascending id order.
        if (i >= mOptions.length) {
			i = -1;
		}
        
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setTitle(EllipsisUtil.getString(getActivity(), R.string.menu_filter));
        // A tap posts the choice and then dismisses the dialog, so no confirm button is needed for
        // the list.
        builder.setSingleChoiceItems(mOptions, i, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
                dialog.dismiss();
            }
        });
        // The positive button only opens BasicSettingsActivity. No filter is posted, and the
        // dialog's default button handling closes it.
        builder.setPositiveButton( R.string.menu_settings, new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int id ) {
                
                Intent intent = new Intent(getActivity(), BasicSettingsActivity.class);
                startActivity(intent);
            }
        } );
        
        Dialog dialog = builder.create();
        return dialog;
    }
    
    /**
     * Turns a row index back into a filter id by way of its label: which indexes mOptions, and the
     * map value is unboxed to int. For example, row 2 holds the menu_user label, so selection
     * becomes 3 and that value is posted.
     */
    private void onItemClick(DialogInterface dialog, int which) {
        
        String selected = mOptions[which];
        int selectedId = mActionsMap.get(selected);
        
        mMenuOptions.selection = selectedId;
        
        Events.postInstalledAppsFilterBy( mMenuOptions );
    }
    
    private void handleArguments(Bundle bundle) {
    }
    
    public static class ParmHolder {
        public int position;
    }
    
    /**
     * Filter ids 1 to 14 follow the order in which rows are added in onCreateDialog. They are the
     * values compared against PrefHelper.getInstalledAppsFilter() in InstalledAppsFilter.
     */
    public static class MenuOptions
    {
        // response codes
        public static final int CANCEL = 1;
        public static final int OK = 2;
        
        public static final int MENU_FILTER_ALL = 1;
        public static final int MENU_FILTER_SYSTEM = 2;
        public static final int MENU_FILTER_USER = 3;
        public static final int MENU_FILTER_APK_BACKED_UP = 4;
        public static final int MENU_FILTER_APK_NOT_BACKED_UP = 5;
        public static final int MENU_FILTER_NO_APK_BACKUP = 6;
        public static final int MENU_FILTER_HAS_DATA_BACKUP = 7;
        public static final int MENU_FILTER_FROZEN = 8;
        public static final int MENU_FILTER_UPDATED = 9;
        public static final int MENU_FILTER_RUNNING = 10;
        public static final int MENU_FILTER_STOPPED = 11;
        public static final int MENU_FILTER_STOPPABLE = 12;
        public static final int MENU_FILTER_XPOSED_MODULE = 13;
        public static final int MENU_FILTER_F_DROID = 14;
        
        public int response;
        
        /**
         * Filter id of the most recently tapped row, set just before each post.
         */
        public int selection;
    }
}
