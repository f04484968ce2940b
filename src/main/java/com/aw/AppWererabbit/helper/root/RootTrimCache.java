/*
 * Deletes app cache directories with an rm -rf command run as root. trimCache reads each package's
 * internal and external cache paths through a package context and runs one command per package
 * that lists all of them quoted. trimCacheAll first keeps only installed packages whose measured
 * cache or external cache size is above zero, then passes them to trimCache. The result is false
 * when any package throws, but the shell command's own outcome is not checked.
 */
package com.aw.AppWererabbit.helper.root;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.aw.AppWererabbit.util.PackageInfoUtil;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RootTrimCache {
  private static final String TAG = RootTrimCache.class.getSimpleName();

  private RootTrimCache() { }

  public static boolean trimCache(Context ctx, List<String> packages) {
    boolean result = true;

    for (String pname : packages) {
      try {
        // Throws for an unknown package name, which is caught below and makes the overall result
        // false.
        Context app = ctx.createPackageContext(pname, 0);

          List<File> dirs = new ArrayList<>();
          dirs.add(app.getCacheDir());
          // From API 19 there can be several external cache directories, so all of them are added.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Collections.addAll(dirs, app.getExternalCacheDirs());
          } else {
            dirs.add(app.getExternalCacheDir());
          }

        StringBuilder cmd = new StringBuilder();
        cmd.append("rm -rf");
        // Becomes true once any path is appended, so a package with no usable directory runs no
        // command instead of a bare rm -rf.
        boolean allornothing = false;

        for (File dir : dirs) {
          /* Sometimes app.getExternalCacheDirs() may include null entries. */
          if (dir == null) {
            continue;
          }

          // Quoting keeps a path with spaces as one argument.
          cmd.append(" \"");
          cmd.append(dir.getAbsolutePath());
          cmd.append("\"");
          allornothing = true;
        }

        if (allornothing) {
          Log.d(TAG, "-- cmd: " + cmd.toString());
          Shell.SU.run(cmd.toString());
        }
      } catch (Exception e) {
        e.printStackTrace();
        result = false;
      }
    }

    return result;
  }


  public static boolean trimCacheAll(Context ctx) {
    List<String> pkgs = new ArrayList<>();

    for (ApplicationInfo appInfo :
      ctx.getPackageManager().getInstalledApplications(0)) {

      try {
        PackageInfoUtil.AppSizeInfo asi = (new PackageInfoUtil())
          .getAppSizeDetails(ctx, appInfo.packageName);

        if (asi.cacheSize > 0 || asi.externalCacheSize > 0) {
          pkgs.add(appInfo.packageName);
        }
      } catch (Exception e) {
        // A package whose size lookup throws is skipped without making the result false.
        e.printStackTrace();
      }
    }

    return trimCache(ctx, pkgs);
  }
}
