/*
 * Writes the entries held in the static exportEntries list to a CSV file in a new folder, named by
 * the current time, under the backup folder, then shows a toast and closes. onCreate stores this
 * instance in the static activity field and starts an ExportAppListTask with it. exportAppList
 * reads only the static list, so the list must be filled before it runs.
 */
package com.aw.AppWererabbit.activity.appList;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.base.AppThemeActivity;

import common.DateFormatter;
import csv.CsvWriter;
import util.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExportAppListActivity extends AppThemeActivity {
    // MAIN
    static Activity activity;
    /**
     * Raw list shared by every instance; exportAppList casts each element to ExportEntry, so any
     * other element type throws a ClassCastException, which the catch below reports as a toast.
     */
    static List exportEntries = new ArrayList();

    // Writes the collected entries to a time-stamped folder as app_list.csv
    final void exportAppList() {
        // The folder name has one-second resolution, so two exports in the same second share a
        // folder, and FileWriter overwrites the earlier app_list.csv.
        String folder = StorageUtils.getBackupFolder(this) + File.separator + DateFormatter.format("yyyy-MM-dd_HH-mm-ss");
        File file = new File(folder);
        if (!file.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, the FileWriter
            // constructor throws and the catch path handles it.
            file.mkdirs();
        }
        String path = folder + File.separator + "app_list.csv";
        try {
            CsvWriter csv = new CsvWriter(new FileWriter(path));
            // Layout: two single-cell rows (creation line and format version), then the column
            // titles, then one PackageName/AppName row per entry in list order.
            csv.writeRow("Created by AppWererabbit on " + DateFormatter.format("EEEE, dd MMM yyyy, HH:mm:ss"));
            csv.writeRow("version=1");
            csv.writeRow("PackageName", "AppName");
            Iterator i = exportEntries.iterator();
            while (i.hasNext()) {
                ExportEntry entry = (ExportEntry) i.next();
                csv.writeRow(entry.packageName, entry.appName);
            }
            csv.close();
        } catch (Exception e) {
            // On any failure the exception text is shown, the activity finishes, and the return
            // skips the success toast below.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        Toast.makeText(this, this.getString(R.string.txt_done), Toast.LENGTH_SHORT).show();
        this.finish();
    }

    // LIFECYCLE EVENTS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        new ExportAppListTask(this).execute();
    }
}
