package com.aw.AppWererabbit.base;

import android.preference.PreferenceFragment;

public class BasePreferenceFragment extends PreferenceFragment {
} // class BasePreferenceFragment
