package com.aw.AppWererabbit.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aw.AppWererabbit.R;

/**
 * Asks the user to exempt the app from battery optimization, so its background work keeps running.
 */
public final class IgnoreBatteryOptimizationHelper
{
    public void showDialog(Activity activity)
    {
        // Only for Android 6+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }

        if (PrefHelper.getIgnoreBatteryOptimizationDontShowAgain())
        {
            return;
        }

        if (isIgnoringBatteryOptimizations(activity))
        {
            return;
        }

        showAlertDialog(activity);
    }

    private boolean isIgnoringBatteryOptimizations(Context context)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    private void showAlertDialog(final Activity activity)
    {
        View v = LayoutInflater.from(activity).inflate(R.layout.dlg_message, null);

        TextView msg = (TextView) v.findViewById(R.id.message);
        msg.setText(R.string.alert_msg_ignore_battery_optimization);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(v);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.app_name);

        builder.setPositiveButton(R.string.menu_settings, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(R.string.dont_show_this_again, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                PrefHelper.setIgnoreBatteryOptimizationDontShowAgain(true);
            }
        });

        builder.create().show();
    }
}
