/*
 * Fills the model in the background with entries for the folder it holds. Each subdirectory
 * becomes an entry, then come a ".." entry unless at the root, a spacer, the copy/move actions
 * and, on the first screen, recent folders with a separator; the list is then sorted. Progress and
 * completion are posted as events for the fragment.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.sendToStorage.helper.RecentFoldersPrefHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.SendToStorageSettingsPreferenceFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ToStorageLoadingTask extends AsyncTask<Void, Integer, Void> {
    private static final String TAG = ToStorageLoadingTask.class.getSimpleName();

    /**
     * A weak reference keeps the task from holding the activity alive.
     */
    private WeakReference<Context> mContextRef;
    private MToStorage mData;

    public ToStorageLoadingTask(Context c, MToStorage data) {
        mContextRef = new WeakReference<>(c);
        mData = data;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... args) {
        Context c = mContextRef.get();
        // listFiles returns null if the folder cannot be listed; then no subfolders are added, but
        // the other entries still are.
        File[] files = mData.getFile().listFiles();
        if (files != null) {
            // Using length - 1 makes the last index equal the max; with 5 files progress runs 0..4
            // of 4, and with one file the max is 0, which hides the bar.
            int listMax = files.length-1;
            // Add dir
            for (int i=0; i < files.length; i++) {
                File f = files[i];
                publishProgress(new Integer[] { i, listMax });
                // Plain files are only logged; only directories become entries.
                if (!f.isDirectory()) {
                    Log.i(TAG, i + "/" + listMax + " (file) " + f.getName());
                    continue;
                }
                mData.add(f);
                Log.i(TAG, i + "/" + listMax + "  " + f.getName());
                // Cancellation is checked after each added directory; a cancelled run returns
                // before the remaining entries are added, and the empty onCancelled posts no
                // event.
                if (isCancelled()) {
                    return null;
                }
            }
        }

        // go to Parent folder
        File parent = mData.getFile();
        // The filesystem root has an empty name, so it gets no ".." entry.
        if (!"".equalsIgnoreCase(parent.getName())) {
            ToStorageEntry ae = new ToStorageEntry(4, mData.getFile().getParentFile(), "..");
            mData.add(ae);
        }

        // The sorter orders by type first, so the type 0 actions come first, then type 1 to 3
        // entries, then the type 4 ".." entry.
        ToStorageEntry spacer = new ToStorageEntry(3);
        mData.add(spacer);

        // Add actions
        addAction(mData.mSendDate.getIsText());

        // Add Recent folders
        addRecentFolders();

        // sort
        mData.sort();

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Events.postToStorageLoadingTaskOnProgressUpdate(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        Events.postToStorageLoadingTaskOnPostExecute();
    }

    @Override
    protected void onCancelled() {
    }

    // --------------------------------------------------------------------------------------- //

    private void addAction(boolean isText) {
        Context c = mContextRef.get();
        File folder = mData.getFile().getAbsoluteFile();
        // When the current folder no longer exists, the actions target the default folder from
        // SendToStorageSettingsPreferenceFragment.
        if (!folder.exists()) {
            folder = new File(SendToStorageSettingsPreferenceFragment.defaultSafeFolderPath());
        }

        ToStorageEntry copyTo = new ToStorageEntry(0, folder, c.getString(R.string.label_copy_to));
        mData.add(copyTo);

        boolean movable = mData.mSendDate.isMovable();
        // "Move to" is offered only when the send model is movable and its content is not text.
        if (movable && !isText) {
            ToStorageEntry moveTo = new ToStorageEntry(0, folder, c.getString(R.string.label_move_to));
            mData.add(moveTo);
        }
    }

    private void addRecentFolders() {
        // Recent folders are listed only on the first screen.
        if (!mData.mFirstScreen) {
            return;
        }

        List<String> recentFolders = new ArrayList<>();
        if (PrefHelper.getShowRecentFolders()) {
            recentFolders = RecentFoldersPrefHelper.getRecentFolders();
        } else {
            // If "Show recent folders" is disabled, Add app default folder to the list
            String defaultFile = SendToStorageSettingsPreferenceFragment.defaultSafeFolderPath();
            File currentFolder = mData.getFile().getAbsoluteFile();
            String currentFolderPath;
            if (currentFolder.exists()) {// Current folder exists? use its path.
                currentFolderPath = currentFolder.getAbsolutePath();
            } else {// Current folder doesn't exists?
                currentFolderPath = defaultFile;
            }

            // Nothing is added when the current folder's path starts with the default folder path,
            // so no separator appears either.
            if (currentFolderPath.startsWith(defaultFile)) {// Current folder is under app default folder, then add nothing.
                return;
            }
            recentFolders.add(defaultFile);
        }

        int addCnt = 0;
        // seq starts at 1 and the sorter orders type 2 entries by it, so recent folders keep their
        // stored order, with no gaps where missing paths were skipped.
        int seq = 1;
        for (String path : recentFolders) {
            try {
                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }

                ToStorageEntry copyTo = new ToStorageEntry(2, seq, f);
                mData.add(copyTo);
                addCnt++;
                seq++; // Increment only if add.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The type 1 separator is added only if at least one recent folder was added.
        if (addCnt > 0) {
            mData.add(new ToStorageEntry(1));
        }
    }

}
