/*
 * Carries one installed app's details as public mutable fields, with yes/no properties held as
 * ints rather than booleans. The FLAG_ constants give those ints their meaning: 1 means yes and 0
 * means no, with named aliases for installed and movable state.
 */
package com.aw.AppWererabbit.model.db.schema;

import com.aw.AppWererabbit.model.db.schema.base.ObjectWithId;

public class InstalledApp extends ObjectWithId {
    public static final int FLAG_N              = 0;
    public static final int FLAG_Y              = 1;

    /**
     * These are aliases of FLAG_Y and FLAG_N, so FLAG_INSTALLED and FLAG_MOVABLE both equal 1;
     * comparisons depend only on the value, not on which name is used.
     */
    public static final int FLAG_INSTALLED      = FLAG_Y;
    public static final int FLAG_UNINSTALLED    = FLAG_N;

    public static final int FLAG_MOVABLE        = FLAG_Y;
    public static final int FLAG_UNMOVABLE      = FLAG_N;


    public String   packageName;

    public String   appName;

    public String   versionName;

    public long     timeStamp;

    public int      versionCode;

    public int      isProtected;

    public long     apkSize;

    public int      isSystem;

    public int      isInstalled;

    public int      isMovable;

    /**
     * The parameter order differs from the field order (versionCode comes before versionName,
     * isProtected after isSystem), so callers must follow this signature rather than the field
     * list.
     */
    public InstalledApp(String packageName, String appName, int versionCode,
                        String versionName, long apkSize,
                        int isSystem, int isProtected, int isMovable, long timeStamp,
                        int isInstalled) {
        this.packageName    = packageName;
        this.appName        = appName;
        this.versionCode    = versionCode;
        this.versionName    = versionName;
        this.apkSize        = apkSize;
        this.isSystem       = isSystem;
        this.isProtected    = isProtected;
        this.isMovable      = isMovable;
        this.timeStamp      = timeStamp;
        this.isInstalled    = isInstalled;
    }

}
