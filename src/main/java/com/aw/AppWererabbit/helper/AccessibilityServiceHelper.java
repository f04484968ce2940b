/*
 * Asks the user to turn on the app's cache-clearing accessibility service when it is not already
 * enabled. showDialog returns early below Android 6 or when the secure settings already list the
 * service. Otherwise it shows a dialog whose enable button opens the system accessibility settings
 * screen. The check reads ACCESSIBILITY_ENABLED and then scans the colon-separated
 * ENABLED_ACCESSIBILITY_SERVICES string.
 */
package com.aw.AppWererabbit.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.service.ClearCacheAccessibilityService;

public final class AccessibilityServiceHelper
{
    private static final String TAG = AccessibilityServiceHelper.class.getSimpleName();

    /**
     * Holds no state; each call checks the settings again, so the dialog reappears on every call
     * while the service is off.
     */
    public void showDialog(Activity activity)
    {
        // Only for Android 6+
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
        {
            return;
        }

        if(isAccessibilitySettingsEnabled(activity))
        {
            return;
        }

        showAlertDialog(activity);
    }

    private void showAlertDialog(Activity activity)
    {
        // Inflated with no parent; the layout must contain a TextView with id message, or setText
        // fails.
        View v = LayoutInflater.from(activity).inflate(R.layout.dlg_message , null);

        TextView msg = (TextView) v.findViewById(R.id.message);
        msg.setText(R.string.alert_msg_accessibility_service);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(v);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.app_name);

        builder.setPositiveButton(R.string.btn_enable, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                requestAccessibilityService(activity);
            }
        });

        builder.setOnCancelListener(null);

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private boolean isAccessibilitySettingsEnabled(Context context)
    {
        Log.i(TAG, "isAccessibilitySettingsEnabled");

        // serviceId is only logged; the match below compares the simple class name instead.
        String serviceId = context.getPackageName() + "/" + ClearCacheAccessibilityService.class.getCanonicalName();

        // Stays 0 when the setting does not exist, which then counts as disabled.
        int accessibilityEnabled = 0;
        try
        {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        }
        catch(Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Only the value 1 counts as enabled, and only then is the services list read.
        if(accessibilityEnabled == 1)
        {
            Log.v(TAG, "*** ACCESSIBILITY IS ENABLED ***");
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if(settingValue != null)
            {
                mStringColonSplitter.setString(settingValue);
                while(mStringColonSplitter.hasNext())
                {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(TAG, "accessibilityService: " + accessibilityService + " " + serviceId);
                    // Substring match on the simple class name, so the package part of an entry
                    // such as "pkg/pkg.service.ClearCacheAccessibilityService" is not compared.
                    if(accessibilityService.contains(ClearCacheAccessibilityService.class.getSimpleName()))
                    {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        }
        else
        {
            Log.v(TAG, "*** ACCESSIBILITY IS DISABLED ***");
        }


        return false;
    }

    /**
     * Exceptions from startActivity are printed and dropped, and the user stays on the current
     * screen.
     */
    private void requestAccessibilityService(Activity activity)
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            activity.startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
