/*
 * Builds a read-only properties dialog for one backed-up app data entry. The caller passes the
 * entry to newInstance, which stores it in a static holder shared by every instance. onCreate
 * makes the fragment cancelable and retained. onCreateDialog then reads the entry's properties
 * file when one is named, looks for a backed-up APK, and fills the heading and value views of the
 * inflated layout. File sizes are read from the package's backup folder, which is resolved from
 * the current MBackedUpAppData package name rather than from the entry itself.
 */
package com.aw.AppWererabbit.activity.backedUpAppData;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.base.BaseDialogFragment;
import com.aw.AppWererabbit.helper.AwFolderHelper;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.PropertiesHelper;
import com.aw.AppWererabbit.model.PropertiesObject;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.FileStatusUtil;

import java.io.File;

public class BackedUpAppDataPropertiesDialog extends BaseDialogFragment
{
    public final static String TAG = BackedUpAppDataPropertiesDialog.class.getName();

    /**
     * Carries the entry from the caller to the dialog; the dialog reads only entry, and only in
     * onCreateDialog.
     */
    public static class ParmHolder
    {
        public BackedUpAppDataEntry entry;
    }

    private String[] mOptions;

    /**
     * Static, so it outlives any one fragment within the process, and each newInstance call
     * replaces it for every open instance.
     */
    private static ParmHolder sParm;


    /**
     * The entry is kept in sParm rather than in the arguments Bundle, so the Bundle stays empty
     * and the entry is not written into saved fragment state.
     */
    public static BackedUpAppDataPropertiesDialog newInstance(ParmHolder parm)
    {
        BackedUpAppDataPropertiesDialog f = new BackedUpAppDataPropertiesDialog();
        sParm = parm;

        Bundle args = new Bundle();
        f.setArguments(args);

        return (f);
    }


    @SuppressWarnings("unused")
    public BackedUpAppDataPropertiesDialog()
    {
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // A retained fragment keeps this object through configuration changes instead of being
        // rebuilt from its arguments.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null)
            handleArguments(args);

        // rebuilt in a new process: the entry it was opened for is gone, so close it
        closeIfParmLost(sParm);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_backups_properties, null);

        RelativeLayout rl = view.findViewById(R.id.dialog_layout);

        TextView pkg_hdr = rl.findViewById(R.id.package_name_heading);
        TextView pkg_n = rl.findViewById(R.id.package_name);

        TextView pv_hdr = rl.findViewById(R.id.package_version_heading);
        TextView pv = rl.findViewById(R.id.package_version);

        TextView dr_hdr = rl.findViewById(R.id.device_rom_heading);
        TextView d = rl.findViewById(R.id.device);
        TextView a = rl.findViewById(R.id.android_version);
        TextView r = rl.findViewById(R.id.rom);

        TextView bp_hdr = rl.findViewById(R.id.backup_properties_heading);
        TextView ts = rl.findViewById(R.id.total_size);
        TextView ha = rl.findViewById(R.id.has_app);
        TextView hd = rl.findViewById(R.id.has_data);
        TextView hed = rl.findViewById(R.id.has_external_data);

        TypedArray themeArray = getActivity().obtainStyledAttributes(R.styleable.AppTheme);

        // Heading colour
        pkg_hdr.setTextColor(themeArray.getColor(10, 0));
        pv_hdr.setTextColor(themeArray.getColor(10, 0));
        dr_hdr.setTextColor(themeArray.getColor(10, 0));
        bp_hdr.setTextColor(themeArray.getColor(10, 0));

        // Value colour
        pkg_n.setTextColor(themeArray.getColor(52, 0));
        pv.setTextColor(themeArray.getColor(52, 0));
        d.setTextColor(themeArray.getColor(52, 0));
        a.setTextColor(themeArray.getColor(52, 0));
        r.setTextColor(themeArray.getColor(52, 0));
        ts.setTextColor(themeArray.getColor(52, 0));
        ha.setTextColor(themeArray.getColor(52, 0));
        hd.setTextColor(themeArray.getColor(52, 0));
        hed.setTextColor(themeArray.getColor(52, 0));

        // Get the saved package info object
        PropertiesObject obj = new PropertiesObject();
        // The folder comes from the singleton's package name, so it must already point at the
        // package that sParm.entry belongs to, or both size lookups read the wrong folder.
        String folder = AwFolderHelper.getBackupDataPkgFolder(MBackedUpAppData.getInstance().mPackageName);

        // Archive size
        long archiveSize = FileStatusUtil.getFileSize(folder + File.separator + sParm.entry.getInternalArchiveName());

        // APK size, file exists and MD5
        long apkSize = 0;
        boolean hasApk = false;
        boolean hasE = false;
        String hasAppString = "";
        String hasEString = "?";
        String androidVersion = "";

        // An empty properties name skips the file read, and the else branch fills obj with
        // placeholders. In that case hasApk stays false, so "has app" shows no, while "has
        // external data" keeps its "?" default.
        if (sParm.entry.getPropertiesName().length() > 0)
        {
            obj = PropertiesHelper.readProperties(sParm.entry.getPropertiesName());

            // An APK is looked up only when the properties record an app MD5; with an empty MD5,
            // apkSize stays 0 and "has app" reads no.
            if (obj.appMd5.length() > 0)
            {
                hasApk = BackupDataHelper.isApkExists(sParm.entry.getPropertiesName());
                if (hasApk == true)
                {
                    String f = BackupDataHelper.getApkName(sParm.entry.getPropertiesName());
                    apkSize = FileStatusUtil.getFileSize(folder + File.separator + f);
                }
            }

            // Only this branch replaces the "?" default with a yes or no answer.
            hasE = obj.appHasExternalData;

            // "Has external data" string
            hasEString = getString(hasE ? R.string.yes : R.string.no);
        }
        else
        {
            // Since we don't have any default properties object here, let's insert some default values
            obj.appPackageName = MBackedUpAppData.getInstance().mPackageName;
            // The sysBuildVersionSdk value of 0 set below makes the Android version line fall back
            // to "?".
            obj.appLabel = "?";
            obj.appVersionCode = 0;
            obj.appVersionName = "?";
            obj.appMd5 = "";
            obj.appHasExternalData = false;
            obj.sysBuildModel = "?";
            obj.sysBuildVersionRelease = "?";
            obj.sysBuildVersionSdk = 0;
            obj.sysBuildId = "?";
            obj.sysBuildTime = 0;
            obj.sysBuildSerial = "?";
            obj.sysBuildFingerprint = "?";
        }

        // Android version
        androidVersion = "?";
        // Worked example: an SDK value of 30 formats bp_android_version with "30", while 0 or less
        // leaves "?".
        if (obj.sysBuildVersionSdk > 0)
            androidVersion = getString(R.string.bp_android_version, "" + obj.sysBuildVersionSdk);

        // "Has app" string
        hasAppString = getString(hasApk ? R.string.yes : R.string.no);

        // Each heading goes through the same bp_heading format, and every value line is formatted
        // before the dialog is built.
        pkg_hdr.setText(getString(R.string.bp_heading, getString(R.string.bp_package_name_heading)));
        pkg_n.setText(getString(R.string.bp_single_line, obj.appPackageName));

        pv_hdr.setText(getString(R.string.bp_heading, getString(R.string.bp_package_version_heading)));
        pv.setText(getString(R.string.bp_package_version, obj.appVersionName, "" + obj.appVersionCode));

        dr_hdr.setText(getString(R.string.bp_heading, getString(R.string.bp_device_rom_heading)));
        d.setText(getString(R.string.bp_device, obj.sysBuildModel, obj.sysBuildSerial));
        a.setText(androidVersion);
        r.setText(getString(R.string.bp_single_line, obj.sysBuildFingerprint));

        bp_hdr.setText(getString(R.string.bp_heading, getString(R.string.bp_backup_properties_heading)));
        // The total is the archive plus the APK. For example, an archive of 3,000,000 bytes with
        // no APK passes 3,000,000 to BytesConvertUtil, because apkSize stays 0.
        ts.setText(getString(R.string.bp_bp_heading, getString(R.string.bp_total_size), BytesConvertUtil.toString(archiveSize + apkSize)));
        ha.setText(getString(R.string.bp_bp_heading, getString(R.string.bp_has_app), hasAppString));
        // "Has data" is shown as yes in every case, even without a properties file.
        hd.setText(getString(R.string.bp_bp_heading, getString(R.string.bp_has_data), getString(R.string.yes)));
        hed.setText(getString(R.string.bp_bp_heading, getString(R.string.bp_has_external_data), hasEString));


        b.setView(view);
        // The entry timestamp is used as the dialog title.
        b.setTitle(sParm.entry.getTimestamp());


        // Taps on list items are routed to onItemClick with the index of the tapped item.
        b.setItems(mOptions, (dialog, which) -> onItemClick(dialog, which));


        // With a null listener, the OK button only dismisses the dialog.
        b.setPositiveButton(R.string.btn_ok, null);

        return (b.create());
    }


    /**
     * Called from onCreate whenever arguments exist. newInstance always sets an empty Bundle, so
     * there is nothing to read here.
     */
    private void handleArguments(Bundle args)
    {

    }


    /**
     * Receives the tapped index from the items list set up in onCreateDialog.
     */
    public void onItemClick(DialogInterface dialog, int which)
    {


    }


}
