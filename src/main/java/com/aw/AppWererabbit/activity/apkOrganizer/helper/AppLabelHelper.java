/*
 * Applies one app's label choices from dialog bindings. Checked entries are linked to the package,
 * and a label row is created first when the binding has no id yet. Unchecked entries have their
 * link deleted.
 */
package com.aw.AppWererabbit.activity.apkOrganizer.helper;

import com.aw.AppWererabbit.activity.apkOrganizer.dialog.AppLabelBinding;
import com.aw.AppWererabbit.model.db.DatabaseHelper;

import java.util.List;

public final class AppLabelHelper {
    public static boolean update(DatabaseHelper db, String packageName, List<AppLabelBinding> boundLabels) {
        Long labelId;
        boolean hasUnsaved = false;
        if (!boundLabels.isEmpty()) {
            for (AppLabelBinding binding : boundLabels) {
                labelId = binding.mLabelId;
                if (binding.mChecked) {
                    if (binding.mChecked && labelId == null) {
                        // hasUnsaved becomes true only when a new label row is created. If no
                        // binding needed a new label, update returns false.
                        hasUnsaved = true;
                        labelId = db.labelDao.insert(binding.mLabel);
                    }

                    // insert binding
                    db.appBackupLabelDao.insert(packageName, labelId);
                    continue;
                }
                db.appBackupLabelDao.deleteByKey(packageName, labelId);
            }
        }
        return hasUnsaved;
    }
}
