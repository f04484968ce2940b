package com.aw.AppWererabbit.base;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
} // class BaseDialogFragment
