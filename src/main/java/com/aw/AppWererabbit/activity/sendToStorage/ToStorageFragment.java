/*
 * Lets the user browse folders and choose where to copy or move the files carried by an incoming
 * Intent. onCreate reads the start folder and Intent from the arguments, seeds the folder history
 * stack and builds the model (mData) with what is being sent. Tapping a folder entry pushes its
 * path and reloads, and BACK or Home pops the stack. Tapping an action entry checks writability
 * and free space, then runs ToStorageTask. Loading progress, load completion, folder creation and
 * send completion arrive through the onEventMainThread handlers. The instance is retained, so the
 * model, history and running task outlive activity recreation.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.aw.AppWererabbit.Events;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.sendToStorage.bgTask.ToStorageTask;
import com.aw.AppWererabbit.activity.sendToStorage.dialog.NewFolderDialog;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.dialog.SimpleDisclaimer;
import com.aw.AppWererabbit.preferences.SendToStorageSettingsActivity;
import com.aw.AppWererabbit.utils.io.FileUtil;
import com.veldelix.util.StorageUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.util.Stack;

public class ToStorageFragment extends BaseFragment {

    /**
     * Model for the folder on screen: its path, entry list, first-screen flag and, in mSendDate,
     * the files being sent.
     */
    MToStorage mData;
    VToStorage mMainView;
    private ToStorageTask mToStorageTask;
    private Intent mIntent;
    /**
     * Absolute paths of the folders visited, with the current folder on top and the start folder
     * at the bottom; a size of 1 means the first screen is showing.
     */
    private Stack<String> mFolderHistory = new Stack<>();

    // Override
    // -------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, a start path or the Intent there is nothing to show, so the activity
        // is closed.
        final Bundle args = getArguments();
        if (args == null) {
            getActivity().finish();
            return;
        }
        final boolean firstScreen = args.getBoolean("B_FS", false);
        final String folderPath = args.getString("B_FP");
        mIntent = (Intent) args.getParcelable("B_I");
        if (folderPath == null || mIntent == null) {
            getActivity().finish();
            return;
        }

        // The start folder is pushed first so that moveToPrevFolder can pop it and report that no
        // earlier folder exists.
        mFolderHistory.push(folderPath);
        mData = new MToStorage(new File(folderPath), firstScreen);
        IntentInfo info = new IntentInfo(getActivity(), mIntent);
        // The IntentInfo file list and text flag feed the loading task, which offers "move to"
        // only when the content is not text.
        MSendToStorage sendDate = new MSendToStorage(info.getFiles());
        sendDate.setIsText(info.isText());
        mData.mSendDate = sendDate;

        // Retaining the instance keeps mData, mFolderHistory and mToStorageTask across recreation;
        // onStart reattaches the task's progress dialog to the new activity.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.to_storage_v_main, container, false);

        mMainView = new VToStorage(getActivity(), v);

        // Take focus so the BACK key reaches this view's key listener
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, and it is consumed; BACK steps out to the
                // previous folder and closes the activity once the history has no earlier folder.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!moveToPrevFolder()) {
                        getActivity().finish();// back -> finish
                    }
                    return true;
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	    new SimpleDisclaimer(getActivity()).show();

        // Loading starts only on a fresh creation; after recreation the retained model is kept and
        // onResume syncs the adapter with it.
        if (savedInstanceState == null) {
            if (mData.getFile() != null) {
                mData.startLoading();
            }
        }

        mMainView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored while a load is rebuilding the list.
                if (mData.isLoading()) {
                    return;
                }

                final ToStorageEntry e = (ToStorageEntry) mMainView.mAdapter.getItem(position);
                int exeptType = e.getType();
                // Type 0 entries are the copy/move actions, type 4 is the ".." parent entry and
                // type 2 is used for recent folders, all built by ToStorageLoadingTask; any other
                // type does nothing.
                switch (exeptType) {
                    default:
                        return; // nothing to do
                    case 0:
                        sendToStorage(e);
                        break;
                    case 2:
                    case 4:
                        // The ".." entry is followed even when its folder is unreadable, while
                        // other folders need read access; an unreadable folder is silently
                        // ignored.
                        if ("..".equals(e.getName()) || e.getFile().canRead()) {
                            // The path is pushed before setFolder so the history top always
                            // matches the model's folder; false marks this as not the first
                            // screen.
                            mFolderHistory.push(e.getFile().getAbsolutePath());
                            mData.setFolder(e.getFile().getAbsolutePath(), false);
                            moveToFolder();
                        }
                        break;
                }
            }
        });
        mMainView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses are consumed while loading and on type 1 and type 3 entries (the
                // separator and spacer added by the loading task); other entries return false so
                // the press is not consumed.
                if (mData.isLoading()) {
                    return true;
                }

                ToStorageEntry e = (ToStorageEntry) mMainView.mAdapter.getItem(position);
                int exeptType = e.getType();
                switch (exeptType) {
                    default:
                        return false;
                    case 1:
                    case 3:
                        return true;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the send finished while the activity was away, it is closed now; otherwise a task
        // still running gets its progress dialog shown again on the current activity.
        if (mData.mSendDate.getIsFinished()) {
            getActivity().finish();
        } else {
            if (mToStorageTask != null) {
                if (mToStorageTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mToStorageTask.showProgressDialog(getActivity());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // set status -----------------------------

        if (! mData.isLoading()) {
            mMainView.updateProgressStatus(-1, -1);// hide
            // The adapter is reloaded only when its count differs from the model's list size.
            if (mData.getListSize() != mMainView.mAdapter.getCount()) {// Reload the adapter if it is out of sync with the data
                mMainView.mAdapter.setData(mData.getList());
            }
            mMainView.setShowEmptyList();
        }
        mMainView.updateToStorageStatus();
        mMainView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained, this runs only on final destruction, not on rotation;
        // any load is stopped and the model emptied.
        mData.cancelLoading();
        mData.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.to_storage_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // "New folder" is enabled only when FileUtil.isWritableNormalOrSaf accepts the current
        // folder.
        if (FileUtil.isWritableNormalOrSaf(mData.getFile())) {
            menu.findItem(R.id.menu_new_folder).setEnabled(true);
        } else {
            menu.findItem(R.id.menu_new_folder).setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All menu items, Home included, are consumed and ignored while a load runs.
        if (mData.isLoading()) {
            return true;
        }

        switch(item.getItemId()) {

            case android.R.id.home:
                if (!moveToPrevFolder()) {
                    getActivity().finish();// back -> finish
                }
                return true;

            case R.id.menu_new_folder:
                // The ProcessToStorageNewFolderCreatedEvent handler below navigates into a created
                // folder.
                new NewFolderDialog().showDialog(getActivity(), mData.getFile());
                return true;
            case R.id.menu_settings:
                Intent intent = new Intent(getActivity(), SendToStorageSettingsActivity.class);
                intent.putExtra("B_SF", true);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    // Events
    // -------------------------------------------------------------------------------------------

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.ProcessToStorageNewFolderCreatedEvent e) {
        // Entering a new folder follows the same steps as tapping a folder entry: push, set the
        // folder as not first, reload.
        mFolderHistory.push(e.folderFile.getAbsolutePath());
        mData.setFolder(e.folderFile.getAbsolutePath(), false);
        moveToFolder();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.ProcessToStorageLoadingTaskOnProgressUpdateEvent e) {
        // Values come from ToStorageLoadingTask.onProgressUpdate as (index, file count - 1).
        mMainView.updateProgressStatus(e.progress, e.max);// update
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.ProcessToStorageLoadingTaskOnPostExecuteEvent e) {
        // When loading finishes, the model's list is pushed to the adapter, the empty view is
        // updated and the progress bar is hidden.
        mMainView.mAdapter.setData(mData.getList());
        mMainView.setShowEmptyList();
        mMainView.updateToStorageStatus();
        mMainView.updateProgressStatus(-1, -1);// hide
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.ProcessToStorageFinishedEvent e) {
        getActivity().finish();
    }

    // Internal
    // -------------------------------------------------------------------------------------------

    private boolean moveToPrevFolder() {
        // Pops the current folder and returns false if none is left, so the caller closes the
        // activity; e.g. for history [/a, /a/b], /a/b is popped, /a is peeked and, with size 1,
        // set as the first screen again, so recent folders are listed once more.
        mFolderHistory.pop();// Current folder
        if (mFolderHistory.size() == 0) {
            return false;
        }
        String parentFolder = mFolderHistory.peek();

        if (mFolderHistory.size() == 1) {
            mData.setFolder(parentFolder, true);
        } else {
            mData.setFolder(parentFolder, false);
        }
        moveToFolder();
        return true; // Handled
    }

    private void moveToFolder() {
        // The adapter is emptied at once so stale entries are not shown or tapped, then any
        // running load is cancelled and the model cleared. A new load starts for the folder the
        // caller already set via setFolder.
        mMainView.mAdapter.getList().clear();
        mMainView.mAdapter.notifyDataSetChanged();
        mData.cancelLoading();
        mData.clear();
        mData.startLoading();
    }

    private void sendToStorage(ToStorageEntry action) {
        final File dst = action.getFile();
        // An unwritable destination is silently ignored; otherwise free space there must be at
        // least the total size of the files being sent, or a toast is shown.
        if (!FileUtil.isWritableNormalOrSaf(dst)) {
            return;
        } else if (StorageUtil.getFreeDataStorage(dst) < mData.mSendDate.totalFilesSize()) {
            ToastUtil.toast(getActivity(), R.string.insufficient_storage_space, Toast.LENGTH_LONG);
            return;
        }

        // The chosen action entry, which carries the target folder, and the send model go to the
        // task together.
        ToStorageTask.ParmHolder parm = new ToStorageTask.ParmHolder();
        parm.actionEntry = action;
        parm.srcEntry = mData.mSendDate;
        mToStorageTask = new ToStorageTask();
        mToStorageTask
            .setActivity(getActivity())
            .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            .execute(parm);
    }

}
