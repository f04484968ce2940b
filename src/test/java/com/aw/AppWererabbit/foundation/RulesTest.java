package com.aw.AppWererabbit.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.helper.ApkFilenameHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.util.PackageInfoUtil;
import com.veldelix.util.BytesConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** First-commit rules the jobs rest on: APK file names, signatures, byte sizes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void apkNamesFollowTheNameFormatAndStayValidFileNames() {
        ApkFilenameHelper.ApkFilenameInfo info = new ApkFilenameHelper.ApkFilenameInfo();
        info.label = "My App";
        info.packageName = "com.example.my";
        info.versionName = "1.2";
        info.versionCode = 12;
        assertEquals("com.example.my-12.apk", ApkFilenameHelper.getBackupApkFilename(info));

        // label, "_v", version name, "-", version code, " ", package name
        PrefHelper.setApkName1("2");
        PrefHelper.setApkNameSep1("8");
        PrefHelper.setApkName2("4");
        PrefHelper.setApkNameSep2("3");
        PrefHelper.setApkName3("5");
        PrefHelper.setApkNameSep3("2");
        PrefHelper.setApkName4("3");
        assertEquals("My App_v1.2-12 com.example.my.apk", ApkFilenameHelper.getExportApkFilename(info));

        // characters a FAT card cannot hold are replaced by "_"
        info.label = "Notes: A/B <Pro>?";
        PrefHelper.setApkNameSep1("1");
        PrefHelper.setApkName2("1");
        PrefHelper.setApkNameSep2("1");
        PrefHelper.setApkName3("1");
        PrefHelper.setApkNameSep3("1");
        PrefHelper.setApkName4("1");
        assertEquals("Notes_ A_B _Pro__.apk", ApkFilenameHelper.getExportApkFilename(info));
    }

    @Test
    public void signaturesAreNeverNull() {
        PackageInfo signed = AppHost.installApp("com.example.signed", "Signed", "1", 1);
        signed.signatures = new Signature[] {new Signature("0102")};
        shadowOf(AppHost.app().getPackageManager()).installPackage(signed);
        assertArrayEquals(signed.signatures, PackageInfoUtil.getSignatures(AppHost.app(), "com.example.signed"));

        AppHost.installApp("com.example.unsigned", "Unsigned", "1", 1); // no signatures in its package info
        assertEquals(0, PackageInfoUtil.getSignatures(AppHost.app(), "com.example.unsigned").length);
        assertEquals(0, PackageInfoUtil.getSignatures(AppHost.app(), "com.example.none").length);
    }

    @Test
    public void byteSizesPickTheirUnit() {
        assertEquals("0B", BytesConvertUtil.toString(0));
        assertEquals("0B", BytesConvertUtil.humanReadableByteCount(-5));
        assertEquals("1,023.00B", BytesConvertUtil.toString(1023));
        assertEquals("1.00KB", BytesConvertUtil.toString(1024));
        assertEquals("1.50MB", BytesConvertUtil.humanReadableByteCount(1572864));
        assertEquals("1.0GB", BytesConvertUtil.humanReadableByteCount(BytesConvertUtil.GB_IN_BYTES, "#0.0"));
        assertEquals("999B", BytesConvertUtil.humanReadableByteCount(999, true));
        assertEquals("1.5 kB", BytesConvertUtil.humanReadableByteCount(1500, true));
        assertEquals("2.0 MiB", BytesConvertUtil.humanReadableByteCount(2 * BytesConvertUtil.MB_IN_BYTES, false));
    }
}
