package com.aw.AppWererabbit.base;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Closes a dialog that the system rebuilt in a new process, where the parameter it was
     * opened with is gone; returns whether it did.
     */
    protected boolean closeIfParmLost(Object parm) {
        if (parm != null) {
            return false;
        }
        setShowsDialog(false);
        dismissAllowingStateLoss();
        return true;
    }
} // class BaseDialogFragment
