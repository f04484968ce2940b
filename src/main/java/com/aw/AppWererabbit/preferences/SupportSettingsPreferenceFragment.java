/*
 * Fills the support settings screen from R.xml.support_settings and wires click handlers on its
 * four entries, tinting each title first. Help, FAQ and email each open an in-app activity. The
 * quick start guide opens a web page through an ACTION_VIEW intent.
 */
package com.aw.AppWererabbit.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BasePreferenceFragment;
import com.aw.AppWererabbit.preferences.support.EmailActivity;
import com.aw.AppWererabbit.preferences.support.FaqActivity;
import com.aw.AppWererabbit.preferences.support.HelpActivity;

public class SupportSettingsPreferenceFragment extends BasePreferenceFragment
{
	/**
	 * Each key must match a preference key in R.xml.support_settings, or findPreference returns
	 * null and onCreate fails on the next call.
	 */
	private static final String	PREF_QUICK_START_GUIDE	= "quickStartGuide";
	private static final String	PREF_HELP				= "help";
	private static final String	PREF_FAQ				= "faq";
	private static final String PREF_EMAIL				= "email";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Has to precede the findPreference lookups, which only see entries inflated from this
		// resource.
		addPreferencesFromResource(R.xml.support_settings);

		PreferenceScreen helpPreference = (PreferenceScreen) findPreference(PREF_HELP);
		PrefUtil.setTitlePrimaryColor(helpPreference);
		helpPreference.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				// Returning true marks the click as consumed, so the framework does no default
				// handling for this entry.
				if (pref.getKey().equals(PREF_HELP))
				{
					Intent intent = new Intent(getActivity(), HelpActivity.class);
					// Launched through the host activity's startActivity rather than the
					// fragment's, so the new screen is not tied to this fragment.
					getActivity().startActivity(intent);
					return true;
				}
				return false;
			}
		});
		
		PreferenceScreen faqPreference = (PreferenceScreen) findPreference(PREF_FAQ);
		PrefUtil.setTitlePrimaryColor(faqPreference);
		faqPreference.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_FAQ))
				{
					Intent intent = new Intent(getActivity(), FaqActivity.class);
					getActivity().startActivity(intent);
					return true;
				}
				return false;
			}
		});
		
		PreferenceScreen quickStartGuidePreference = (PreferenceScreen) findPreference(PREF_QUICK_START_GUIDE);
		PrefUtil.setTitlePrimaryColor(quickStartGuidePreference);
		quickStartGuidePreference.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_QUICK_START_GUIDE))
				{
					// An ACTION_VIEW intent with an http URI lets the system choose an app that
					// can show the page, instead of naming an activity.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://forum.xda-developers.com/showthread.php?t=2196069"));
					getActivity().startActivity(intent);
					return true;
				}
				return false;
			}
		});

		PreferenceScreen emailPreference = (PreferenceScreen) findPreference(PREF_EMAIL);
		PrefUtil.setTitlePrimaryColor(emailPreference);
		emailPreference.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference pref)
			{
				if (pref.getKey().equals(PREF_EMAIL))
				{
					// Like help and FAQ, email goes to an in-app activity rather than straight to
					// a mail intent.
					Intent intent = new Intent(getActivity(), EmailActivity.class);
					getActivity().startActivity(intent);
					return true;
				}
				return false;
			}
		});
	}
}
