/*
 * Checks whether the stored search path lies under the app's base folder and offers a plain
 * warning dialog for that case.
 */
package com.aw.AppWererabbit.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.PathUtil;

import java.io.File;
import java.io.IOException;

public final class SearchPath {

    /**
     * Takes both folders from preferences and leaves the comparison to PathUtil.isParentDirectory,
     * passing the search path first and the base folder second; context is not read.
     */
    public static boolean isWithinBaseFolder(Context context) {

        File baseDir = new File(PrefHelper.getAppBaseFolder());

        File searchPathDir = new File(PrefHelper.getSearchPath());

        return PathUtil.isParentDirectory(searchPathDir, baseDir);
    }

    /**
     * Compares canonical path strings with a trailing separator added, so "/a/bc/" does not count
     * as inside "/a/b/", while equal folders match because the strings are equal.
     */
    public static boolean isWithinBaseFolder_REPLACED(Context context) {

        String baseDir;
        try {
            // canonical path resolves symbolic links
            baseDir = new File(PrefHelper.getAppBaseFolder()).getCanonicalPath() + File.separator;
        } catch (IOException e) {
            // If canonicalising fails, the raw preference string is used, so symbolic links are
            // not resolved for that side.
            baseDir = PrefHelper.getAppBaseFolder() + File.separator;
        }

        String searchPathDir;
        try {
            searchPathDir = new File(PrefHelper.getSearchPath()).getCanonicalPath() + File.separator;
        } catch (IOException e) {
            searchPathDir = PrefHelper.getSearchPath() + File.separator;
        }

        // contains matches the base path anywhere in the search path string, not only at its
        // start.
        return searchPathDir.contains(baseDir); // same path is ok
    }

    /**
     * Only informs the user: OK just dismisses, and no state is changed.
     */
    public static void showAlertDialog(final Context context) {
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        al.setIconAttribute(android.R.attr.alertDialogIcon);
        al.setTitle(android.R.string.dialog_alert_title);
        al.setMessage(R.string.alert_msg_search_path_within_base_folder);
        al.setPositiveButton(R.string.btn_ok, null);
        al.setOnCancelListener(null);
        al.create();

        al.show();
    }


}
