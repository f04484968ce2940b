/*
 * Settings screen for the APK search. It shows the base folder for reference only, the search
 * path, the subfolder switch and a start entry. The search path is picked with the system
 * folder-tree picker on API 21 and above, or with the app's FileSelectorActivity below that.
 * Either result returns to onActivityResult, where the request code says which picker answered,
 * and the path is stored through PrefHelper. onStart re-reads the summaries from preferences and
 * cancels any search still running in the shared model.
 */
package com.aw.AppWererabbit.activity.searchApk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.dialog.SearchPath;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.PrefUtil;
import com.aw.AppWererabbit.preferences.RegPermUtil;
import com.aw.AppWererabbit.tool.FileSelectorActivity;
import com.veldelix.util.android.ToastUtil;

public class SearchApkPreferenceFragment extends PreferenceFragment
{
    /**
     * Request codes that tell onActivityResult whether the path came from the system picker or the
     * app's own selector.
     */
    public static final int PREF_REQ_SEARCH_PATH_SYSTEM = 1;
    public static final int PREF_REQ_SEARCH_PATH_AW     = 2;
    
    private static final String PREF_START_SEARCHING = "startSearching";

    private PreferenceScreen mBaseFolderView;
    private PreferenceScreen mSearchPathView;
    private CheckBoxPreference mSearchSubFoldersView;
    private PreferenceScreen mStartSearchingView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.search_apk);

		// "appBaseFolder"
        mBaseFolderView = (PreferenceScreen) findPreference("appBaseFolder");
        PrefUtil.setTitlePrimaryColor(mBaseFolderView);
		mBaseFolderView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				String key = preference.getKey();

				if(key.equals("appBaseFolder"))
				{
					// No change on this one

					ToastUtil.toast(getActivity(), R.string.for_reference_only);

					return true;
				}

				return false;
			}
		});

		// "searchPath"
        mSearchPathView = (PreferenceScreen) findPreference("searchPath");
		PrefUtil.setTitlePrimaryColor(mSearchPathView);
		mSearchPathView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				String key = preference.getKey();

				if(key.equals("searchPath"))
				{

					// ACTION_OPEN_DOCUMENT_TREE exists only from API 21, so older devices fall
					// back to the in-app selector.
					if (Build.VERSION.SDK_INT >= 21)
					{
						// Show system folder picker using ACTION_OPEN_DOCUMENT_TREE

						final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						try
						{
							startActivityForResult(intent, PREF_REQ_SEARCH_PATH_SYSTEM);
						}
						catch(ActivityNotFoundException e)
						{
							e.printStackTrace();
							ToastUtil.toast(getActivity(), R.string.cant_find_activity);
						}
					}
					else
					{
						// AppWererabbit file selector

						Intent intent = new Intent(getActivity(), FileSelectorActivity.class);
						// The selector is opened with mode "M" set to 3 and the current search
						// path under "ID", and it answers with the chosen path under "RP".
						intent.putExtra("M", 3);
						intent.putExtra("ID", PrefHelper.getSearchPath());
						startActivityForResult(intent, PREF_REQ_SEARCH_PATH_AW);
					}

					return true;
				}

				return false;
			}
		});

        mSearchSubFoldersView = (CheckBoxPreference) findPreference("searchSubFolders");
        PrefUtil.setTitlePrimaryColor(mSearchSubFoldersView);
		mSearchSubFoldersView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// Only the summary is updated here. Returning true lets the new checkbox value be
				// saved.
				if(newValue instanceof Boolean)
				{
					if((boolean) newValue)
					{
						preference.setSummary(R.string.enabled);
					}
					else
					{
						preference.setSummary(R.string.disabled);
					}
				}

				return true;
			}
		});
        
        mStartSearchingView = (PreferenceScreen)findPreference(PREF_START_SEARCHING);
        PrefUtil.setTitlePrimaryColor(mStartSearchingView);
        mStartSearchingView.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                String key = preference.getKey();

                if (key.equals(PREF_START_SEARCHING))
                {
                    // A search path inside the base folder gets an alert instead of a search; the
                    // loading task would skip that folder anyway.
                    if(SearchPath.isWithinBaseFolder(getActivity()))
                    {
                        SearchPath.showAlertDialog(getActivity());
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), SearchApkActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }

                return false;
            }
        });
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    	// Summaries are refreshed from preferences each time the screen starts, so a newly saved
    	// path or flag is shown.
    	mBaseFolderView.setSummary(PrefHelper.getAppBaseFolder());
    	mSearchPathView.setSummary(PrefHelper.getSearchPath());

		if(PrefHelper.getSearchSubfolders())
		{
			mSearchSubFoldersView.setSummary(getString(R.string.enabled));
		}
		else
		{
			mSearchSubFoldersView.setSummary(getString(R.string.disabled));
		}

		// Coming back to this screen stops any search left running in the shared model.
		MSearchApk.getInstance().cancelLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
        {
			// A successful result without data is ignored, and the stored path is kept.
			if(data == null)
			{
				return;
			}

        	if(requestCode == PREF_REQ_SEARCH_PATH_SYSTEM)
        	{
                Uri uri = data.getData();
                // The picked tree URI is converted to a file path by RegPermUtil, and that path is
                // stored as the new search path.
                String path = RegPermUtil.systemFilePicker(getActivity(), uri);
                PrefHelper.setSearchPath(path);
            }
        	else if(requestCode == PREF_REQ_SEARCH_PATH_AW)
        	{
        		Bundle extras = data.getExtras();
        		String selectedPath = (String) extras.get("RP");
        		PrefHelper.setSearchPath(selectedPath);
        	}
        }
    }
}
