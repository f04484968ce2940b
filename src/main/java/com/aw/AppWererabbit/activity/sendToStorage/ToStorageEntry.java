/*
 * Describes one row of the folder chooser: a TYPE_ code, an optional File, an optional display
 * name and a sequence number. The constructors differ in how they set the sequence and the name.
 * getName, getPath and getParent fill their fields from the file on first use and then keep them.
 * With no file, the name falls back to an empty string. An empty path or parent falls back to the
 * separator.
 */
package com.aw.AppWererabbit.activity.sendToStorage;

import java.io.File;

public class ToStorageEntry {
    public static final String PARENT_DIR = "..";

    public static final int TYPE_ACTION = 0;
    public static final int TYPE_RECENT_FOLDER_TITLE = 1;
    public static final int TYPE_RECENT_FOLDER = 2;
    public static final int TYPE_FOLDER_TITLE = 3;
    public static final int TYPE_FOLDER = 4;
    private int mType;
    private int mSeq; // Hidden folder has smaller sequence
    private File mFile;
    private String mName;
    private String mPath; // mFile's absolute path
    private String mParent; // mFile's parent absolute path

    public ToStorageEntry(int type, File fileItem) {
        mType = type;
        mFile = fileItem;
        // Names starting with a dot get sequence 1 and all others get 2. The other constructors
        // use 0 or the sequence passed in.
        if (mFile.getName().startsWith(".")) {
            mSeq = 1;
        } else {
            mSeq = 2;
        }
    }

    public ToStorageEntry(int type, File fileItem, String name) {
        mType = type;
        // Named entries get sequence 0 and show the given name instead of the file's name.
        mSeq = 0;
        mFile = fileItem;
        mName = name;
    }

    public ToStorageEntry(int type, int seq, File fileItem) {
        mType = type;
        mSeq = seq;
        mFile = fileItem;
    }

    /**
     * Title rows have no file. Only TYPE_RECENT_FOLDER_TITLE gets "Recent folders"; any other type
     * gets "Folders".
     */
    public ToStorageEntry(int type) {
        mType = type;
        mSeq = 0;
        mFile = null;
        if (mType == TYPE_RECENT_FOLDER_TITLE) {
            mName = "Recent folders";
        } else {
            mName = "Folders";
        }
    }

    public int getType() {
        return mType;
    }

    public int getSeq() {
        return mSeq;
    }

    public File getFile() {
        return mFile;
    }

    public String getName() {
        // Worked out once, so a later name change on disk is not reflected.
        if (mName == null) {
            if (mFile == null) {
                mName = "";
            } else {
                mName = mFile.getName();
            }
        }
        return mName;
    }

    public String getPath() {
        if (mFile == null) {
            return null;
        }
        if (mPath == null) {
            mPath = mFile.getAbsolutePath();
        }
        // Root "/" only
        if (mPath.length() == 0) {
            mPath = File.separator;
        }
        return mPath;
    }

    public String getParent() {
        if (mFile == null) {
            return null;
        }
        if (mParent == null) {
            mParent = mFile.getParent();
        }
        // Root "/" only
        if (mParent == null || mParent.length() == 0) {
            mParent = File.separator;
        }
        return mParent;
    }
}
