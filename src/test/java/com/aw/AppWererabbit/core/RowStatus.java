package com.aw.AppWererabbit.core;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;

/** Row status shown by batch tasks. */
final class RowStatus {
    private RowStatus() {
    }

    static String opStatus(MainActivity main, String pkg) {
        TextView v = Core.row(main, Core.position(main, pkg)).findViewById(R.id.op_status);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    static void waitOpStatus(MainActivity main, String pkg, String part) {
        assertTrue(pkg + " status: " + opStatus(main, pkg),
                AppHost.waitFor(() -> opStatus(main, pkg).contains(part)));
    }
}
