package com.aw.AppWererabbit.activity.appDetails.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Computes the checksums (CRC32, MD5, SHA-1, SHA-256, SHA-384, SHA-512) of an installed package's APK
 * and stores them through the ApkChecksum*PrefHelper classes.
 */
public class InstalledAppChecksumHelper {
    private static final String TAG = InstalledAppChecksumHelper.class.getSimpleName();

    /**
     * SIZE_LIMITED: automatic run, skipped for APKs larger than SIZE_LIMIT bytes.
     * SINGLE: requested for this one package, whatever its size.
     */
    public enum HashType {
        SIZE_LIMITED,
        SINGLE
    }

    private static final long SIZE_LIMIT = 50L * 1024L * 1024L;

    public InstalledAppChecksumHelper() {
    }

    public void computeChecksum(final Context context, final String packageName, final HashType hashType) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        String sourceDir;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            sourceDir = appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (TextUtils.isEmpty(sourceDir)) {
            return;
        }

        final File apkFile = new File(sourceDir);
        if (!apkFile.isFile() || !apkFile.canRead()) {
            return;
        }
        if (hashType == HashType.SIZE_LIMITED && apkFile.length() > SIZE_LIMIT) {
            Log.i(TAG, "skipped, too large: " + packageName);
            return;
        }

        InputStream in = null;
        try {
            final CRC32 crc32 = new CRC32();
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            final MessageDigest sha384 = MessageDigest.getInstance("SHA-384");
            final MessageDigest sha512 = MessageDigest.getInstance("SHA-512");

            in = new FileInputStream(apkFile);
            final byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc32.update(buffer, 0, n);
                md5.update(buffer, 0, n);
                sha1.update(buffer, 0, n);
                sha256.update(buffer, 0, n);
                sha384.update(buffer, 0, n);
                sha512.update(buffer, 0, n);
            }

            ApkChecksumCrc32PrefHelper.setApkChecksum(context, packageName, String.format(Locale.ENGLISH, "%08x", crc32.getValue()));
            ApkChecksumMd5PrefHelper.setApkChecksum(context, packageName, toHex(md5.digest()));
            ApkChecksumSha1PrefHelper.setApkChecksum(context, packageName, toHex(sha1.digest()));
            ApkChecksumSha256PrefHelper.setApkChecksum(context, packageName, toHex(sha256.digest()));
            ApkChecksumSha384PrefHelper.setApkChecksum(context, packageName, toHex(sha384.digest()));
            ApkChecksumSha512PrefHelper.setApkChecksum(context, packageName, toHex(sha512.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    private static String toHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
