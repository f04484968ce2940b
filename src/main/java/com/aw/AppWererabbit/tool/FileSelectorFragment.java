/*
 * Lets the user browse the file system and hands the chosen folder, or a folder plus a file, back
 * to the host activity by writing extras into the activity's own intent and setting its result.
 * onCreate reads the mode and start folder and presets a cancelled result. onActivityCreated fills
 * the list. Item clicks, the home menu entry and new-folder creation all change mCurrentDir and
 * call fillList again, which rebuilds the FileObject rows that FileArrayAdapter draws. The Select
 * button sets RESULT_OK with the extras before finishing.
 */
package com.aw.AppWererabbit.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseFragment;
import com.veldelix.util.DateUtil;
import com.veldelix.util.android.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSelectorFragment extends BaseFragment {
    private static final String TAG = FileSelectorFragment.class.getSimpleName();
    /**
     * Points at the live fragment: getInstance and onCreate set it, and onDestroy clears it.
     */
    private static FileSelectorFragment sInstance;

    private File mInitialDir;
    private File mCurrentDir;
    private int mSelectionMode;
    /**
     * Full path of the last clicked file. It is reset to "" on every navigation and is null until
     * a file is clicked.
     */
    private String mSelectedFile;

    private FileArrayAdapter mAdapter;
    private ListView mListView;

    private TextView mLocation;
    private Button mBtnCancel;
    private Button mBtnSelect;

    /**
     * Reuses the fragment that is still alive, or makes a new one, which then registers itself
     * again in onCreate.
     */
    public static FileSelectorFragment getInstance(){
        if (sInstance == null) sInstance = new FileSelectorFragment();
        return sInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle arguments) {
        super.onCreate(arguments);
        sInstance = this;
        // Retained, so the browse state in the fields survives configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        //Set default result code
        getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent());

        //Get selection mode and initial dir
        mSelectionMode = getActivity().getIntent().getIntExtra(SelectionMode.KEY_MODE, SelectionMode.FOLDER_NO_ADD);

        // Only an explicitly empty string selects the external storage root; any other value is
        // taken as a path.
        String initialDir = getActivity().getIntent().getStringExtra(SelectionMode.KEY_INITIAL_DIR);
        if ("".equals(initialDir)) {
            mCurrentDir = Environment.getExternalStorageDirectory();
        } else {
            mCurrentDir = new File(initialDir);
        }
        // Saved so the home menu entry can jump back to the starting folder.
        mInitialDir = mCurrentDir;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle arguments) {
        TypedArray ta = getActivity().obtainStyledAttributes(R.styleable.AppTheme);
        View v = inflater.inflate(R.layout.fs_main, container, false);

        mLocation = v.findViewById(R.id.fs_path);
        // The path text color comes from the theme attributes, with transparent as the fallback.
        mLocation.setTextColor(ta.getColor(52, Color.TRANSPARENT));
        mLocation.setAllCaps(false);
        mLocation.setText(mCurrentDir.toString());

        mBtnCancel = v.findViewById(R.id.fs_button_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mBtnSelect = v.findViewById(R.id.fs_button_save);
        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In FILE mode the result includes the clicked file; the folder modes return only
                // the folder being viewed.
                if (mSelectionMode == SelectionMode.FILE) {
                    onSelectedFile();
                } else {
                    onSelectedFolder();
                }
                // The result is set before finishing, so the host receives RESULT_OK instead of
                // the preset RESULT_CANCELED.
                getActivity().finish();
            }
        });

        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileObject fileObj = mAdapter.getItem(position);

                // Folders and the ".." row, which carries the FOLDER_SIZE marker, navigate instead
                // of selecting.
                if (fileObj.isDirectory() || fileObj.getSize() == FileObject.FOLDER_SIZE) {
                    mCurrentDir = new File(fileObj.getPath());
                    mLocation.setText(mCurrentDir.toString());
                    // Clearing the selection keeps a file from the previous folder from being
                    // returned.
                    mSelectedFile = "";
                    fillList(mCurrentDir);
                } else {
                    // Only reachable in FILE mode, since other modes never list files.
                    mListView.setItemChecked(position, true);
                    mSelectedFile = fileObj.getPath();
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle arguments) {
        super.onActivityCreated(arguments);
        // The list is filled here rather than in onCreate, because fillList needs mListView from
        // onCreateView.
        fillList(mCurrentDir);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fs_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mSelectionMode == SelectionMode.FOLDER_NO_ADD) {
            // Hides the first item of fs_menu.
            menu.getItem(0).setVisible(false); // remove New Folder
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home://back
                getActivity().finish();
                return true;
            case R.id.menu_new_folder:
                showNewFolderDialog(getActivity());
                return true;
            case R.id.menu_home:
                // Returns to the folder the fragment started in and drops any file selection.
                mCurrentDir = mInitialDir;
                mLocation.setText(mCurrentDir.toString());
                mSelectedFile = "";
                fillList(mCurrentDir);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    // Dialog response specified in onCreate of Fragment
    private void onSelectedFolder() {
        // The result is the folder being viewed, not a clicked row.
        String result = mCurrentDir.toString();
        getActivity().getIntent().putExtra(SelectionMode.KEY_RESULT_PATH, result);
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
    }

    private void onSelectedFile() {
        String pathResult = mCurrentDir.toString();
        getActivity().getIntent().putExtra(SelectionMode.KEY_RESULT_PATH, pathResult);
        // Can be "" after navigation, or null if no file was clicked.
        getActivity().getIntent().putExtra(SelectionMode.KEY_RESULT_FILE, mSelectedFile);
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
    }

    private void fillList(File currentDir) {
        // listFiles gives null for an unreadable folder; the loop below then throws, the catch
        // swallows it, and only the ".." row is shown.
        File[] dirs = currentDir.listFiles();

        List<FileObject> dir = new ArrayList<>();
        List<FileObject> fls = new ArrayList<>();

        try {
            for (File ff : dirs) {
                Date lastModDate = new Date(ff.lastModified());
                String date_modify = DateUtil.dateFormat(lastModDate, "yyyy-MM-dd HH:mm");
                if (ff.isDirectory()) {
                    dir.add(new FileObject(ff.getName(), ff.isDirectory(), date_modify, 0, ff.getAbsolutePath()));
                } else {
                    // don't add files if we're asking for folders
                    if (mSelectionMode == SelectionMode.FILE) {
                        fls.add(new FileObject(ff.getName(), ff.isDirectory(), date_modify, ff.length(), ff.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
        }

        // Folders come first, then files, each sorted by name without regard to case.
        Collections.sort(dir);
        Collections.sort(fls);
        dir.addAll(fls);

        // Don't add the ".." pseudo folder at the root
        if (!"".equalsIgnoreCase(currentDir.getName())) {
            dir.add(0, new FileObject("..", true, "", FileObject.FOLDER_SIZE, currentDir.getParent()));
        }

        // A fresh adapter is built on every refresh instead of updating the old one.
        mAdapter = new FileArrayAdapter(getActivity(), R.layout.fs_row, dir);
        mListView.setAdapter(mAdapter);
    }

    private void processNewFolder(String text) {
        if (text != null) {
            // Empty text
            if (text.length() == 0) {
                return;
            }
        }

        File file = createNewFolder(mCurrentDir, text);
        if (file != null) {
            // On success the browser moves into the new folder.
            mCurrentDir = file;
            mLocation.setText(mCurrentDir.toString());
            mSelectedFile = "";
            fillList(mCurrentDir);

        } else {
            ToastUtil.toast(getActivity(), R.string.folder_creation_failed);
        }
    }

    private File createNewFolder(File currentDir, String newDir) {
        File newFolder = new File(currentDir, newDir);
        // A name that already exists counts as failure, so the caller shows the failure toast.
        if (newFolder.exists()) {
            return null;
        } else {
            if (newFolder.mkdirs()) {
                return newFolder;
            } else {
                return null;
            }
        }
    }

    private void showNewFolderDialog(Context context) {
        final InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any inserted character falls outside letters, digits, "_" and "-", the whole
                // insertion is dropped by returning "". For example, pasting "a b" adds nothing.
                // Returning null keeps the input as typed.
                for (int i = start; i < end; i++) {
                    String checkMe = String.valueOf(source.charAt(i));
                    Pattern pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-]*");
                    Matcher matcher = pattern.matcher(checkMe);
                    boolean valid = matcher.matches();
                    if (!valid) {
                        return "";
                    }
                }
                return null;
            }
        };

        // The OK button passes the typed name to processNewFolder; Cancel only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.fs_new_folder_dialog, null);
        final EditText newFolderEditText = (EditText) promptsView.findViewById(R.id.folder_name);
        newFolderEditText.setFilters(new InputFilter[]{filter});
        builder.setView(promptsView);

        builder.setTitle(R.string.menu_new_folder);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editTextText = newFolderEditText.getText().toString();
                processNewFolder(editTextText);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);

        builder.setOnCancelListener(null);

        builder.create();
        builder.show();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /// CLASS DEFINITION
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static class SelectionMode {
        /**
         * Extra keys: KEY_MODE and KEY_INITIAL_DIR are read from the launching intent, and the two
         * result keys are written back into it.
         */
        public static final String KEY_MODE = "M";
        public static final String KEY_INITIAL_DIR = "ID";
        public static final String KEY_RESULT_PATH = "RP";
        public static final String KEY_RESULT_FILE = "RF";

        /**
         * Use this to have the user select a file
         */
        public static final int FILE = 1;
        /**
         * Use this to have the user select a folder AND be able to create a new folder
         */
        public static final int FOLDER = 2;
        /**
         * Use this to have the user select a folder but NOT be able to create a new folder
         */
        public static final int FOLDER_NO_ADD = 3;
    }

    /**
     * One list row. Instances sort by lowercase name, and the constructor blanks the date for the
     * ".." row and the size text for folders.
     */
    class FileObject implements Comparable<FileObject> {
        private String mName;
        private boolean mIsDirectory;
        private String mDate;
        private long mSize;
        private String mSizeFmt;
        private String mPath;

        //For parent dir only
        public static final String PARENT_DIR = "..";
        /**
         * Marks the ".." row, so the click handler treats it as a folder.
         */
        public static final long FOLDER_SIZE = -999;

        public FileObject(String name, boolean isDirectory, String date, long size, String path) {
            mName = name;
            mIsDirectory = isDirectory;
            mDate = date;
            mSize = size;
            mPath = path;

            //parent dir
            if (mSize == FOLDER_SIZE) {
                mDate = "";
            }
            // Computed for every row, but folders have it cleared on the next line.
            mSizeFmt = humanReadableByteCount(mSize);

            //folder
            if (mIsDirectory) mSizeFmt = "";
        }

        public String getName() {
            return mName;
        }

        public boolean isDirectory() {
            return mIsDirectory;
        }

        public String getDate() {
            return mDate;
        }

        public long getSize(){ return mSize; }

        public String getSizeFmt() {
            return mSizeFmt;
        }

        public String getPath() {
            return mPath;
        }

        private String humanReadableByteCount(long bytes) {
            // Zero and negative sizes, including FOLDER_SIZE, read as "0B".
            if (bytes <= 0) return "0B";
            String units[] = {"B", "KB", "MB", "GB", "TB"};
            // digitGroups is the whole base-1024 exponent. For 1536 bytes, log10(1536)/log10(1024)
            // is about 1.06, which gives 1, so 1536/1024 is formatted as "1.50KB".
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            return new DecimalFormat("#,##0.00").format(bytes / Math.pow(1024, digitGroups)) + units[digitGroups];
        }

        public int compareTo(FileObject fileObject) {
            if (this.mName != null) {
                // Compares without regard to case, so "b" sorts before "C".
                return this.mName.toLowerCase().compareTo(fileObject.getName().toLowerCase());
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Draws FileObject rows with the fs_row layout, choosing a folder or file icon for each.
     */
    class FileArrayAdapter extends ArrayAdapter<FileObject> {
        private final String TAG = FileArrayAdapter.class.getSimpleName();
        private Context mContext;
        private int mId;
        private List<FileObject> mItems;
        private LayoutInflater mInflater;
        private TypedArray mTa;

        private int mFsFile;
        private int mFsFolder;

        private class ViewHolder {
            public TextView resName;
            public TextView resSize;
            public TextView resDate;
            public ImageView resIcon;
        }

        public FileArrayAdapter(Context context, int textViewResourceId, List<FileObject> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mId = textViewResourceId;
            mItems = objects;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTa = mContext.obtainStyledAttributes(R.styleable.AppTheme);

            // Both icon resource ids are resolved once from the theme, with 0 if absent.
            mFsFile = mTa.getResourceId(12, 0);
            mFsFolder = mTa.getResourceId(13, 0);
        }

        @Override
        public FileObject getItem(int i) {
            return mItems.get(i);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            // Recycled rows reuse the ViewHolder in their tag, which skips repeated findViewById
            // lookups.
            if (view == null) {
                view = mInflater.inflate(mId, null);
                // Cache the views
                vh = new ViewHolder();
                vh.resIcon = (ImageView) view.findViewById(R.id.fs_icon);
                vh.resName = (TextView) view.findViewById(R.id.fs_name);
                vh.resSize = (TextView) view.findViewById(R.id.fs_size);
                vh.resDate = (TextView) view.findViewById(R.id.fs_date);

                vh.resName.setTextColor(mTa.getColor(52, Color.TRANSPARENT));
                // link to them
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final FileObject o = mItems.get(position);
            try {
                vh.resName.setText(o.getName());
                vh.resSize.setText(o.getSizeFmt());
                vh.resDate.setText(o.getDate());

                // The ".." row and real folders share the folder icon.
                if (o.getName().equals(FileObject.PARENT_DIR)) {
                    vh.resIcon.setImageResource(mFsFolder);

                } else if (o.isDirectory()) {
                    vh.resIcon.setImageResource(mFsFolder);

                } else {
                    vh.resIcon.setImageResource(mFsFile);
                }

                vh.resDate.setText(o.getDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
