package com.aw.AppWererabbit.activity.appList;

public class ImportAppListEntry {
    private String mExportFolder;
    private String mFolderName;
    private String mFolderDate;

    public String getExportFolder() {
        return mExportFolder;
    }

    public void setExportFolder(String exportFolder) {
        mExportFolder = exportFolder;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public String getFolderDate() {
        return mFolderDate;
    }

    public void setFolderDate(String folderDate) {
        mFolderDate = folderDate;
    }

    @Override
    public String toString() {
        return mFolderName;
    }
}
