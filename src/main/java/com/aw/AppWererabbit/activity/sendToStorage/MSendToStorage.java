package com.aw.AppWererabbit.activity.sendToStorage;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files being sent to storage.
 */
public class MSendToStorage {

    private final List<File> mList;
    private boolean mIsText;
    private boolean mIsFinished;

    public MSendToStorage(List<File> files) {
        mList = (files == null) ? new ArrayList<File>() : new ArrayList<>(files);
    }

    public void setIsText(boolean isText) {
        mIsText = isText;
    }

    public boolean getIsText() {
        return mIsText;
    }

    /**
     * The files can be moved when each is a real file in a writable folder and none is a
     * temporary copy in the scratch folder.
     */
    public boolean isMovable() {
        if (mList.isEmpty()) {
            return false;
        }
        String scratch = new File(AwFolderHelper.getExternalCacheScratchFolder(App.getContext())).getAbsolutePath();
        for (File f : mList) {
            File parent = f.getAbsoluteFile().getParentFile();
            if (!f.isFile() || parent == null) {
                return false;
            }
            if (f.getAbsolutePath().startsWith(scratch + File.separator)) {
                return false;
            }
            if (!FileUtil.isWritableNormalOrSaf(parent)) {
                return false;
            }
        }
        return true;
    }

    public long totalFilesSize() {
        long total = 0;
        for (File f : mList) {
            total += f.length();
        }
        return total;
    }

    public int getListSize() {
        return mList.size();
    }

    public List<File> getList() {
        return mList;
    }

    public void setIsFinished(boolean isFinished) {
        mIsFinished = isFinished;
    }

    public boolean getIsFinished() {
        return mIsFinished;
    }
}
