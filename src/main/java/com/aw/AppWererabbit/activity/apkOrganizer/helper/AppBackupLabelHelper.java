/*
 * Keeps the app-to-label link table in step with a label's dialog bindings and formats an app's
 * labels as one display string. update adds a link for each checked binding that lacks one and
 * deletes the link for each unchecked binding.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.helper;

import com.aw.AppWererabbit.activity.apkOrganizer.dialog.LabelAppBinding;
import com.aw.AppWererabbit.model.db.DatabaseHelper;
import com.aw.AppWererabbit.model.db.schema.Label;

import java.util.ArrayList;
import java.util.List;

public final class AppBackupLabelHelper {
    /**
     * Monitor held while getAppLablesString joins two or more labels.
     */
    static private final Object OBJ_LOCK = new Object();

    /**
     * Returns true whenever the list is non-empty, even if no row changed. An empty list returns
     * false and writes nothing.
     */
    public static boolean update(DatabaseHelper db, Long labelId, List<LabelAppBinding> boundApps) {
        boolean hasUnsaved = false;
        if (!boundApps.isEmpty()) {
            hasUnsaved = true;
            for (LabelAppBinding binding : boundApps) {
                if (binding.mChecked) {
                    // The count check stops a checked binding from adding a second identical link.
                    if (db.appBackupLabelDao.getCount(binding.mPackageName, labelId) == 0) {
                        db.appBackupLabelDao.insert(binding.mPackageName, labelId);
                    }
                    continue;
                }
                db.appBackupLabelDao.deleteByKey(binding.mPackageName, labelId);
            }
        }
        return hasUnsaved;
    }

    public static String getAppLablesString(DatabaseHelper db, String packageName) {
        String retVal = "";

        final ArrayList<Label> bundLabels = db.appBackupLabelDao.getAllAppsBackupLabelByPackageName(packageName);
        final int size = bundLabels.size();
        if (size == 0) {
            // no assignments to labels
        } else if (size == 1) {
            final Label label = bundLabels.get(0);
            retVal = label.getLabel();
        } else {
            // The labels are joined with ", " and nothing follows the last one. For example, A, B,
            // C gives "A, B, C". One label gives just its text and none gives "".
            synchronized (OBJ_LOCK) {
                final int lastIndex = bundLabels.size() - 1;
                for (int i = 0; i < lastIndex; i++) {
                    final Label label = bundLabels.get(i);
                    retVal += label.getLabel() + ", ";
                }

                final Label labelLast = bundLabels.get(lastIndex);
                retVal += labelLast.getLabel();
            }
        }

        return retVal;
    }
}
