/*
 * Export helper whose three static methods ignore their arguments and return fixed values: an
 * empty filename, and false from both writeExportApk overloads.
 */
package com.aw.AppWererabbit.helper;

import android.content.Context;

public final class ApkExportHelper
{
    public static String exportFilename(Context context, AwHelper.ApkFileInfo apkFileInfo)
    {
        return "";
    }

    public static  boolean writeExportApk(Context context, String srcFilepath)
    {
        return false;
    }

    public static  boolean writeExportApk(Context context, String filepath, String destFilename)
    {
        return false;
    }

}
