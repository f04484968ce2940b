package com.aw.AppWererabbit.backups;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Makes small real APK files with aapt at test time. */
final class ApkMaker {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    private ApkMaker() {
    }

    /** An APK of {@code pkg} with min/target/max SDK 21/29/33, one permission, one feature and one service. */
    static File make(File dst, String pkg, int versionCode, String versionName) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
                + versionName + "\">"
                + "<uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"29\" android:maxSdkVersion=\"33\"/>"
                + "<uses-permission android:name=\"android.permission.INTERNET\"/>"
                + "<uses-feature android:name=\"android.hardware.camera\"/>"
                + "<application android:label=\"Made " + versionName + "\"><service android:name=\".SyncService\"/>"
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        dst.getParentFile().mkdirs();
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK,
                "-F", dst.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("aapt: " + out);
        }
        return dst;
    }
}
