package com.aw.AppWererabbit.backups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupLabelFragment;
import com.aw.AppWererabbit.helper.AppJsonHelper;
import com.aw.AppWererabbit.helper.AwFolderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PostedAsyncQueryHandler.class)
public class LabelsTest {

    @org.junit.After
    public void closeScreens() {
        BackupsHost.closeAll();
    }


    static String labels(String pkg) {
        return Arrays.toString(AppJsonHelper.readAppJson(AwFolderHelper.getPkgFolder(pkg)).getParamBackupLabels());
    }

    static String title(Dialog d) {
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? "" : t.getText().toString();
    }

    /** Types a name into the showing label dialog (new or rename) and presses OK. */
    static void enterLabel(String name) {
        ((TextView) UiHost.dialog().findViewById(R.id.label_name)).setText(name);
        UiHost.ok();
    }

    @Test
    public void chooseLabelsAddsNewLabelRefusesDuplicateAndSaves() {
        MainActivity main = BackupsHost.start();
        BackupsHost.backupApk("com.example.app1");
        BackupsHost.backupApk("com.example.app2");
        android.app.Activity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        ListView list = org.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2));

        int row1 = UiHost.rowOf(list, R.id.package_name, "com.example.app1");
        UiHost.clickRow(list, row1);
        UiHost.clickItem(org.getString(R.string.menu_choose_labels));
        Dialog choose = UiHost.dialog();
        choose.findViewById(R.id.button_add_label).performClick();
        AppHost.idle();
        enterLabel("Work");
        choose.findViewById(R.id.button_add_label).performClick();
        AppHost.idle();
        enterLabel("Work");
        assertEquals(org.getString(R.string.label_already_exists), title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        ListView labelList = choose.findViewById(R.id.list);
        assertEquals(1, labelList.getAdapter().getCount());
        choose.findViewById(R.id.button_ok).performClick();
        AppHost.idle();

        assertEquals("[Work]", labels("com.example.app1"));
        assertEquals("[]", labels("com.example.app2"));
        View row = list.getAdapter().getView(row1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.labels)).getText().toString().contains("Work"));

        // unchecking takes it off again
        UiHost.clickRow(list, row1);
        UiHost.clickItem(org.getString(R.string.menu_choose_labels));
        choose = UiHost.dialog();
        labelList = choose.findViewById(R.id.list);
        labelList.performItemClick(null, 0, 0);
        choose.findViewById(R.id.button_ok).performClick();
        AppHost.idle();
        assertEquals("[]", labels("com.example.app1"));

        // the "already exists" notice keeps its title on the turned screen, and is shown by that screen
        UiHost.clickRow(list, row1);
        UiHost.clickItem(org.getString(R.string.menu_choose_labels));
        UiHost.dialog().findViewById(R.id.button_add_label).performClick();
        AppHost.idle();
        enterLabel("Work");
        android.app.Activity turned = BackupsHost.OPENED.get(0).recreate().get();
        AppHost.idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(org.getString(R.string.label_already_exists), title(notice));
        android.content.Context owner = notice.getContext();
        while (!(owner instanceof android.app.Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        assertSame(turned, owner);
    }

    static String groups(ExpandableListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++) {
            View g = lv.getExpandableListAdapter().getGroupView(i, false, null, lv);
            b.append(((TextView) g.findViewById(R.id.label)).getText()).append('=')
                    .append(((TextView) g.findViewById(R.id.label_count)).getText()).append(';');
        }
        return b.toString();
    }

    static void longClickGroup(ExpandableListView lv, String label) {
        for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++) {
            View g = lv.getExpandableListAdapter().getGroupView(i, false, null, lv);
            if (label.equals(((TextView) g.findViewById(R.id.label)).getText().toString())) {
                lv.getOnItemLongClickListener().onItemLongClick(lv, g, i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no group " + label + " in " + groups(lv));
    }

    @Test
    public void labelsTabGroupsRenameDeleteAndChooseApps() {
        MainActivity main = BackupsHost.start();
        for (String p : new String[] {"com.example.app1", "com.example.app2", "com.example.app3"}) {
            BackupsHost.backupApk(p);
        }
        AppJsonHelper.updateBackupLabels(AwFolderHelper.getPkgFolder("com.example.app1"), new String[] {"Work"});
        AppJsonHelper.updateBackupLabels(AwFolderHelper.getPkgFolder("com.example.app2"), new String[] {"Work", "Games"});
        android.app.Activity org = BackupsHost.openFromDrawer(main, R.id.nav_backed_up_apk);
        ExpandableListView lv = AppBackupLabelFragment.getLabelListView();
        assertTrue(AppHost.waitFor(() -> groups(lv).contains("Games") && groups(lv).contains("?")));
        String g = groups(lv);
        assertTrue(g, g.contains("Work=2") && g.contains("Games=1") && g.contains("?=1"));

        // the "?" group lists the app with no label
        int q = lv.getExpandableListAdapter().getGroupCount() - 1;
        lv.expandGroup(q);
        assertTrue(AppHost.waitFor(() -> lv.getExpandableListAdapter().getChildrenCount(q) == 1));
        View child = lv.getExpandableListAdapter().getChildView(q, 0, true, null, lv);
        ListView apps = child.findViewById(R.id.label_child_list_view);
        View app = apps.getAdapter().getView(0, null, apps);
        assertEquals("com.example.app3", ((TextView) app.findViewById(R.id.package_name)).getText().toString());
        apps.performItemClick(app, 0, 0);
        AppHost.idle();
        UiHost.clickItem(org.getString(R.string.menu_install_from_app_store));
        assertEquals("market://details?id=com.example.app3",
                String.valueOf(shadowOf(org).getNextStartedActivity().getData()));
        apps.getOnItemLongClickListener().onItemLongClick(apps, app, 0, 0);
        android.app.Activity versions = BackupsHost.startNext(org);
        assertEquals("com.example.app3", ((TextView) versions.findViewById(R.id.package_name)).getText().toString());
        lv.collapseGroup(q);

        // each row of a label shows its own app, also when its list is drawn after a later row was made
        int work = java.util.Arrays.asList(groups(lv).split(";")).indexOf("Work=2");
        lv.expandGroup(work);
        assertTrue(AppHost.waitFor(() -> lv.getExpandableListAdapter().getChildrenCount(work) == 2));
        ListView row0 = lv.getExpandableListAdapter().getChildView(work, 0, false, null, lv).findViewById(R.id.label_child_list_view);
        ListView row1 = lv.getExpandableListAdapter().getChildView(work, 1, true, null, lv).findViewById(R.id.label_child_list_view);
        assertEquals("[com.example.app1, com.example.app2]", new java.util.TreeSet<>(java.util.Arrays.asList(
                ((TextView) row0.getAdapter().getView(0, null, row0).findViewById(R.id.package_name)).getText().toString(),
                ((TextView) row1.getAdapter().getView(0, null, row1).findViewById(R.id.package_name)).getText().toString())).toString());
        lv.collapseGroup(work);

        // rename to an existing name is refused; to a new name it is written to each app.json
        longClickGroup(lv, "Work");
        UiHost.clickItem(org.getString(R.string.menu_rename));
        enterLabel("Games");
        assertEquals(org.getString(R.string.label_already_exists), title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        longClickGroup(lv, "Work");
        UiHost.clickItem(org.getString(R.string.menu_rename));
        enterLabel("Office");
        assertTrue(AppHost.waitFor(() -> labels("com.example.app1").equals("[Office]")));
        assertTrue(labels("com.example.app2"), labels("com.example.app2").contains("Office"));

        assertTrue(AppHost.waitFor(() -> groups(lv).contains("Office=2")));

        // delete a label
        longClickGroup(lv, "Games");
        UiHost.clickItem(org.getString(R.string.menu_delete));
        UiHost.ok();
        assertTrue(AppHost.waitFor(() -> labels("com.example.app2").equals("[Office]") && !groups(lv).contains("Games")));

        // choose apps for a label
        longClickGroup(lv, "Office");
        UiHost.clickItem(org.getString(R.string.menu_choose_apps));
        Dialog choose = UiHost.dialog();
        ListView appList = choose.findViewById(R.id.list);
        int pos = -1;
        for (int i = 0; i < appList.getAdapter().getCount(); i++) {
            View r = appList.getAdapter().getView(i, null, appList);
            if ("com.example.app3".equals(((TextView) r.findViewById(R.id.package_name)).getText().toString())) {
                pos = i;
            }
        }
        appList.performItemClick(null, pos, pos);
        choose.findViewById(R.id.button_ok).performClick();
        assertTrue(AppHost.waitFor(() -> labels("com.example.app3").equals("[Office]") && groups(lv).contains("Office=3")));
    }
}
