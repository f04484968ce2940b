/*
 * Holds one backed-up app's row data. The package name is fixed, the display name and timestamp
 * can be changed, and the row id comes from ObjectWithId.
 */
package com.aw.AppWererabbit.model.db.schema;

import com.aw.AppWererabbit.model.db.schema.base.ObjectWithId;

public class AppBackup extends ObjectWithId {
    public final String mPackageName;

    public String mAppName;

    public long     mTimeStamp;

    public AppBackup(String packageName, String appName, long timeStamp) {
        mPackageName = packageName;
        mAppName = appName;
        mTimeStamp = timeStamp;
    }
}
