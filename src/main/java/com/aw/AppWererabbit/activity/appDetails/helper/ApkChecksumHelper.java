/*
 * Sends a full clear, or a removal for one package, to each of the six checksum preference stores
 * in turn: CRC32, MD5, SHA1, SHA256, SHA384 and SHA512.
 */
package com.aw.AppWererabbit.activity.appDetails.helper;

import android.content.Context;

public final class ApkChecksumHelper {
    private ApkChecksumHelper() {

    }

    /**
     * Empties all six stores, after which every getter returns its empty default for every
     * package.
     */
    public static void clearChecksum(final Context ctx) {
        ApkChecksumCrc32PrefHelper.clear(ctx);

        ApkChecksumMd5PrefHelper.clear(ctx);

        ApkChecksumSha1PrefHelper.clear(ctx);

        ApkChecksumSha256PrefHelper.clear(ctx);

        ApkChecksumSha384PrefHelper.clear(ctx);

        ApkChecksumSha512PrefHelper.clear(ctx);
    }

    /**
     * Removes the given package's entry from each of the six stores, and other packages keep
     * theirs.
     */
    public static void removeChecksum(final Context ctx, final String packageName) {
        ApkChecksumCrc32PrefHelper.remove(ctx, packageName);

        ApkChecksumMd5PrefHelper.remove(ctx, packageName);

        ApkChecksumSha1PrefHelper.remove(ctx, packageName);

        ApkChecksumSha256PrefHelper.remove(ctx, packageName);

        ApkChecksumSha384PrefHelper.remove(ctx, packageName);

        ApkChecksumSha512PrefHelper.remove(ctx, packageName);
    }
}
