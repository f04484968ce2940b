/*
 * Maps bare file extensions to MIME type strings through a static table filled once when the class
 * loads.
 */
package com.aw.AppWererabbit;

import java.util.HashMap;
import java.util.Map;

public class MimeType {

    public static final String MIME_TYPE_APPLICATION_VND_ANDROID_PACKAGE_ARCHIVE
            = "application/vnd.android.package-archive";
    public static final String MIME_TYPE_TEXT_PLAIN = "text/plain";

    public static final String MIME_TYPE_WILDCARD = "*/*";

    public static final String FILE_EXT_APK = "apk";
    public static final String FILE_EXT_TXT = "txt";

    /**
     * Keys are extensions without a dot and match case-sensitively, so "APK" is not found.
     */
    private static Map<String, String> sMap = new HashMap<>();

    static {
        sMap.clear();
        sMap.put(FILE_EXT_APK, MIME_TYPE_APPLICATION_VND_ANDROID_PACKAGE_ARCHIVE);
        sMap.put(FILE_EXT_TXT, MIME_TYPE_TEXT_PLAIN);
    }

    /**
     * The singleton holds no state; lookups go through the static getMimeType.
     */
    private static MimeType sInstance;

    private MimeType() {
    }

    public static synchronized MimeType getInstance() {
        if (sInstance == null) {
            sInstance = new MimeType();
        }
        return sInstance;
    }

    public static String getMimeType(String fileExtension) {
        String mimeType = sMap.get(fileExtension);

        // A null or unknown extension, e.g. "pdf", falls back to text/plain.
        return mimeType == null ? MIME_TYPE_TEXT_PLAIN : mimeType;
    }

}
