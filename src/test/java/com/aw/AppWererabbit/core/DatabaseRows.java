package com.aw.AppWererabbit.core;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

final class DatabaseRows {
    private DatabaseRows() {
    }

    static void exec(String sql) {
        DatabaseHelper.initOrSingleton(AppHost.app()).getDb().execSQL(sql);
    }
}
