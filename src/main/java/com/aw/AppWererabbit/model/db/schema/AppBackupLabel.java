/*
 * Links one package name to one label id as a single row of the backup label table, with the row
 * id coming from ObjectWithId.
 */
package com.aw.AppWererabbit.model.db.schema;

import com.aw.AppWererabbit.model.db.schema.base.ObjectWithId;

public class AppBackupLabel extends ObjectWithId {
    public final String mPackageName;

    public long     mLabelId;

    public AppBackupLabel(String packageName, long labelId) {
        mPackageName = packageName;
        mLabelId = labelId;
    }
}
