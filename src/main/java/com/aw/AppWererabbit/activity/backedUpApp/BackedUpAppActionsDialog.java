/*
 * Shows a list of actions for one backed-up app and records which one the user picks. onCreate
 * inspects the app's backup folders on storage, loads the saved icon and counts the stored .apk
 * files. onCreateDialog uses those results to decide which menu labels appear, and maps each label
 * to a MENU_ code. A click stores that code in mMenuOptions. Purge and Delete then open a
 * confirmation dialog whose OK button sets the response. newInstance must fill the static sParm
 * before onCreate runs, and the host reads the outcome from the public mMenuOptions.
 */
package com.aw.AppWererabbit.activity.backedUpApp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.StorageHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackedUpAppActionsDialog extends BaseDialogFragment {

    public static final String TAG = BackedUpAppActionsDialog.class.getName();

    /**
     * Carries the entry the dialog acts on; newInstance keeps it in a static field rather than in
     * the argument bundle.
     */
    public static class ParmHolder{
        public BackedUpAppEntry entry;
    }

    /**
     * Static, so every instance shares it and each newInstance call replaces the previous entry;
     * it lasts only as long as the process.
     */
    private static ParmHolder sParm;

    /**
     * Both flags stay false unless the folder is found in onCreate. The package folder gates
     * Delete and the APK folder gates View versions.
     */
    private boolean mPkgFolderExists;
    private boolean mApkFolderExists;

    /**
     * Count of .apk files in the APK folder; Install from SD, Purge and Send APK appear only when
     * it is above zero.
     */
    private int mVersionCount;

    /**
     * Labels in display order; the click position indexes this array to find the label, then the
     * label's code.
     */
    private String[] mOptions;
    private Drawable mIcon;

    /**
     * Public so the host can read selection and response after the dialog closes.
     */
    public MenuOptions mMenuOptions =  new MenuOptions();

    /**
     * Keyed by localized label, so labels must differ from each other for a click to resolve to
     * the right MENU_ code.
     */
    private HashMap methodsDyn = new HashMap<String, Integer>();
    private List methodsDynArraySort = new ArrayList();

    /**
     * The bundle is left empty; the entry travels only through sParm.
     */
    public static BackedUpAppActionsDialog newInstance(ParmHolder p){
        BackedUpAppActionsDialog dialog = new BackedUpAppActionsDialog();
        sParm = p;
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A retained fragment keeps the folder checks and icon across configuration changes, so
        // onCreate does not repeat the storage work on rotation.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        if (closeIfParmLost(sParm)) {
            return;
        }

        // Both folder paths are derived from the package name, so they follow whatever
        // AwFolderHelper builds for it.
        String pkgFolder = AwFolderHelper.getPkgFolder(sParm.entry.getPackageName());
        String apkFolder = AwFolderHelper.getApkFolder(sParm.entry.getPackageName());

        // The icon is a file named "icon" in the package folder; a null read or a failed wrap
        // leaves mIcon null, and the dialog then shows no icon.
        Bitmap bitmap = StorageHelper.readBitmapFromStorage(pkgFolder + File.separator + "icon");
        if (bitmap == null){
            mIcon = null;
        }else {
            try {
                mIcon = new BitmapDrawable(getResources(), bitmap);
            }catch(Exception e){
                mIcon = null;
            }
        }
        try {
            if (new File(pkgFolder).exists()){
                mPkgFolderExists = true;
            }
            File FolderApk = new File(apkFolder);
            if (FolderApk.exists()){
                mApkFolderExists = true;
            }

            // Count the *.apk files in the APK folder; a missing folder ends up as 0.
            mVersionCount = FolderApk.listFiles(new FilenameFilter(){
                public boolean accept(File dir, String name){
                    return name.endsWith(".apk");
                }
            }).length;

        }catch(Exception e){
            mVersionCount = 0;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String sItem;

        Global.sExpiryMs = Global.sExpDtMs1 + Global.sExpDtMs2;

        // onCreateDialog can run again on the retained fragment, so the list and map are cleared
        // first; otherwise labels would repeat.
        methodsDynArraySort.clear();
        methodsDyn.clear();

        // The app store item always comes first. Example: with a package folder and an APK folder
        // holding two .apk files, all six items appear in this order. With an empty APK folder,
        // only App store, View versions and Delete appear.
        sItem = getString(R.string.menu_install_from_app_store);
        methodsDynArraySort.add(sItem);
        methodsDyn.put(sItem, MenuOptions.MENU_INSTALL_FROM_APP_STORE);

        if(mVersionCount > 0){
            sItem = getString(R.string.menu_install_from_sd);
            methodsDynArraySort.add(sItem);
            methodsDyn.put(sItem, MenuOptions.MENU_INSTALL_FROM_SD);
        }
        if(mApkFolderExists){
            sItem = getString(R.string.menu_view_versions);
            methodsDynArraySort.add(sItem);
            methodsDyn.put(sItem, MenuOptions.MENU_VIEW_VERSIONS);
        }
        if(mVersionCount > 0){
            sItem = getString(R.string.menu_purge);
            methodsDynArraySort.add(sItem);
            methodsDyn.put(sItem, MenuOptions.MENU_PURGE);
        }
        if(mPkgFolderExists){
            sItem = getString(R.string.menu_delete);
            methodsDynArraySort.add(sItem);
            methodsDyn.put(sItem, MenuOptions.MENU_DELETE);
        }
        if(mVersionCount > 0){
            sItem = getString(R.string.menu_send_apk);
            methodsDynArraySort.add(sItem);
            methodsDyn.put(sItem, MenuOptions.MENU_SEND_APK);
        }

        // Freezes the order shown to the user, which onItemClick relies on when it indexes by
        // position.
        mOptions = (String[])methodsDynArraySort.toArray(new String[methodsDynArraySort.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 设置对话框图标
        if(mIcon != null){
            // Scaled to Global.sDialogIconSize; if resizing returns null the title is shown
            // without an icon.
            Drawable d = BitmapHelper.resizeImage(getActivity(), mIcon, Global.sDialogIconSize);
            if(d != null){
                builder.setIcon(d);
            }
        }

        // 设置对话框标题
        builder.setTitle(sParm.entry.getAppName());

        //条目列表
        builder.setItems(mOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClick(dialog, which);
            }
        });

        return builder.create();
    }

    /**
     * The selection is recorded before any confirmation, so it is set even if the user later
     * cancels Purge or Delete; only OK in the confirmation changes response.
     */
    private void onItemClick(DialogInterface dialog, int which){
        int sel = (Integer) methodsDyn.get(mOptions[which]);
        mMenuOptions.selection = sel;

        switch(sel){
            case MenuOptions.MENU_INSTALL_FROM_APP_STORE:{
                break;
            }

            case MenuOptions.MENU_INSTALL_FROM_SD:{
                break;
            }

            case MenuOptions.MENU_VIEW_VERSIONS:{
                break;
            }

            case MenuOptions.MENU_PURGE:{
                // Only Purge and Delete ask for confirmation; the other items just record the
                // selection.
                showConfirmPurgeDialog();
                break;
            }
            case MenuOptions.MENU_DELETE:{
                showConfirmDeleteDialog();
                break;
            }
            case MenuOptions.MENU_SEND_APK:{
                break;
            }

        }
    }

    @SuppressWarnings("deprecation")
    private void showConfirmPurgeDialog() {
        // OK sets response to OK. Cancel or back leave response as it was, so the host sees the
        // selection without an OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(sParm.entry.getAppName())
                .setMessage(R.string.alert_msg_purge_package)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMenuOptions.response = MenuOptions.OK;
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });
        //. show dialog
        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    private void showConfirmDeleteDialog() {
        // Same flow as the purge confirmation, with the delete message.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(sParm.entry.getAppName())
                .setMessage(R.string.alert_msg_delete_backup_package)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMenuOptions.response = MenuOptions.OK;
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });
        //. show dialog
        builder.create().show();
    }


    /**
     * handle arguments passed in to the fragment.
     */
    private void handleArguments(Bundle args) {
    }

    /**
     * Utility class for this dialog - used to hold menu options the user has selected
     */
    public static class MenuOptions{
        /**
         * Values the host compares against response once the dialog has closed.
         */
        public static final int OK = 2;
        public static final int CANCEL = 1;
        public int response;

        //对应于以下定义的MENU_XX. 依据菜单数量调整
        public int selection;

        /**
         * Each code is tied to its label in onCreateDialog; onItemClick switches on these values,
         * so changing a number must be matched there.
         */
        public static final int MENU_INSTALL_FROM_APP_STORE = 1;
        public static final int MENU_INSTALL_FROM_SD = 2;
        public static final int MENU_VIEW_VERSIONS = 3;
        public static final int MENU_PURGE = 4;
        public static final int MENU_DELETE = 5;
        public static final int MENU_SEND_APK = 6;
        public static final int MENU_START_FILE_MANAGER = 7;
    }
}
