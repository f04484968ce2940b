/*
 * Static file operations run through root shell commands: copying by cat redirection, moving with
 * busybox mv, creating and removing symlinks with busybox ln -s and rm, and testing for folders
 * with cd. Each shell operation quotes its paths with shellQuote, runs the command through a new
 * RootCommandHelper and maps exit code 0 to true. Copying creates the destination folder through
 * FileUtil first. When a source or destination parent folder cannot be entered, it tries the
 * folder given by ShellCompatUtil.swapPath and uses that one if it exists. The two _TEST methods
 * use plain java.io.File calls under the app's own permissions.
 */
package com.aw.AppWererabbit.helper.root.util;

import com.aw.AppWererabbit.Busybox;
import com.aw.AppWererabbit.helper.shell.util.ShellCompatUtil;
import com.aw.AppWererabbit.utils.io.FileUtil;

import java.io.File;

/**
 * File storage operations executed through a root shell.
 */
public final class RootFileStorageHelper {

    /**
     * Only static members, so no instances are made.
     */
    private RootFileStorageHelper() {}

    /**
     * Same single-quote wrapping as the pm helper: x'y becomes 'x'\''y', one literal shell word.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Joins folder and name with exactly one separator: /sdcard/a plus b.apk and /sdcard/a/ plus
     * b.apk both give /sdcard/a/b.apk.
     */
    public static boolean copyFile(String srcFilePath, String dstDirPath, String dstFileName) {
        // mkdirs
        FileUtil.mkdirs(new File(dstDirPath));

        // construct dstFilePath
        String dstFilePath = "";
        if(!dstDirPath.endsWith(File.separator))
            dstFilePath = dstDirPath + File.separator + dstFileName;
        else
            dstFilePath = dstDirPath + dstFileName;

        // copy
        return copyFile(srcFilePath, dstFilePath);
    }
    /**
     * Each isFolderExists call starts its own root command, so a copy runs up to four cd checks
     * before cat: source parent, its swapped form, destination parent, and its swapped form.
     */
    private static boolean copyFile(String srcFilePath, String dstFilePath) {
        // if a path is not reachable, try its swapped storage path instead

        boolean cmdString = true, writeDebugLog = true;

        /** srcFilePath compatibility */
        File srcFile = new File(srcFilePath);
        if(!isFolderExists(srcFile.getAbsoluteFile().getParent())) {
            String swapSrcFilePath = ShellCompatUtil.swapPath(srcFile.getAbsoluteFile().getParent());
            if(isFolderExists(swapSrcFilePath)) {
                // Only the folder is swapped; the original file name is appended back. If the
                // swapped folder is missing too, the original path stays in use.
                swapSrcFilePath += File.separator + srcFile.getName();
                srcFilePath = swapSrcFilePath;
            }
        }

        /** dstFilePath compatibility */
        File dstFile = new File(dstFilePath);
        if(!isFolderExists(dstFile.getAbsoluteFile().getParent())) {
            String swapDstFilePath = ShellCompatUtil.swapPath(dstFile.getAbsoluteFile().getParent());
            if(isFolderExists(swapDstFilePath)) {
                swapDstFilePath += File.separator + dstFile.getName();
                dstFilePath = swapDstFilePath;
            }
        }

        // prepare command
        String cmd = "cat " + shellQuote(srcFilePath) + " > " + shellQuote(dstFilePath);

        // execute command
        RootCommandHelper shell = new RootCommandHelper(cmdString, true);
        // The root shell performs the > redirection, creating or truncating dstFilePath. Failing
        // to open either file gives a nonzero exit code and so false.
        int retval = shell.execute(cmd, writeDebugLog);
        if(retval == 0) return true;
        else return false;
    }

    /** copy srcFile to dstFile, creating the parent folder of dstFile first */
    public static boolean copyFile(File srcFile, File dstFile) {
        // mkdirs
        FileUtil.mkdirs(dstFile.getParentFile());

        // call copyFile
        return copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath());
    }

    /**
     * Creates both folders, then moves the file with File.renameTo as the app user. It returns
     * true whatever mkdirs or renameTo report.
     */
    public static boolean renameFile_TEST(String srcDirPath, String srcFileName,
                                          String dstDirPath, String dstFileName) {
        File srcDirFile = new File(srcDirPath);
        File dstDirFile = new File(dstDirPath);
        srcDirFile.mkdirs();
        dstDirFile.mkdirs();

        File srcFileFile = new File(srcDirFile, srcFileName);
        File dstFileFile = new File(dstDirFile, dstFileName);
        srcFileFile.renameTo(dstFileFile);

        return true;
    }

    private static boolean deleteDir_TEST(File file) {
        // Children are removed depth-first because File.delete removes only empty directories. The
        // first failure stops the walk and returns false, leaving the remaining entries in place.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir_TEST(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return file.delete();
    }

    /**
     * move/rename file or dir. by root.
     */
    public static boolean mv_TODEL(String srcPath, String dstPath) {
        // String form of mv; the paths go to busybox as given, without being made absolute.
        String cmdString = Busybox.busybox() + " mv " + shellQuote(srcPath) + " " + shellQuote(dstPath);
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }

    /** move/rename file or dir with busybox mv. by root. */
    public static boolean mv(File srcFile, File dstFile) {
        // Absolute paths are used, so relative File objects resolve against the process working
        // directory.
        String cmdString = Busybox.busybox() + " mv " + shellQuote(srcFile.getAbsolutePath()) + " " + shellQuote(dstFile.getAbsolutePath());
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }

    // 'ln -s'
    public static boolean createSymLink_TODEL(String linkPath, String targetPath) {
        // ln -s takes the target first and the link name second, so the arguments are passed in
        // the reverse of this method's parameter order.
        String cmdString = Busybox.busybox() + " ln -s " + shellQuote(targetPath) + " " + shellQuote(linkPath);
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if(retval == 0) return true;
        else return false;
    }
    // 'ln -s'
    public static boolean createSymLink(File linkFile, File targetFile) {
        String cmdString =  Busybox.busybox() + " ln -s" + " " + shellQuote(targetFile.getAbsolutePath()) + " " + shellQuote(linkFile.getAbsolutePath());
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }

    // 'rm' symlink
    public static boolean deleteSymLink_TODEL(String linkPath) {
        // Unlike deleteSymLink, this form passes the link path through ShellCompatUtil.swapPath
        // before rm. rm removes the link itself, not the file it points to.
        String cmdString = Busybox.busybox() + " rm "
                + shellQuote(ShellCompatUtil.swapPath(linkPath));
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }
    public static boolean deleteSymLink(File linkFile) {
        String cmdString = Busybox.busybox() + " rm " + shellQuote(linkFile.getAbsolutePath());
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }

    // 'cd' succeeds only when the path is an existing folder
    public static boolean isFolderExists(String path) {
        // prepare command
        String cmdString = "cd " + shellQuote(path);
        // cd exits nonzero when the path is missing, is a regular file or cannot be entered, and
        // any nonzero exit reads as false.
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }
    public static boolean isFolderExists(File file) {
        // Same check on the absolute form of file.
        String cmdString = "cd " + shellQuote(file.getAbsolutePath());
        RootCommandHelper shell = new RootCommandHelper(false, true);
        int retval = shell.execute(cmdString, true);
        if (retval == 0) return true;
        else return false;
    }
}
