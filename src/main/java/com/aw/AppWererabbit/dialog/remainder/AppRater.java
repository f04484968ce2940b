/*
 * Decides on each app launch whether to show a rate-the-app prompt, using counters kept in the
 * "appRater" shared-preferences file. appLaunched adds one to the launch count and records the
 * first-launch time once. When both the launch and day thresholds are met and the network is up,
 * it shows the dialog through showRateDialog and sets promptInterval to 1, so later rounds use the
 * secondary thresholds. The dialog's buttons reset the counters through the same editor passed in.
 * Opening the store sets dontShowAgain, which stops further prompts until resetDontShowAgain
 * clears it.
 */
package com.aw.AppWererabbit.dialog.remainder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.aw.AppWererabbit.R;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.NetworkUtil;

public class AppRater
{
    private final static String PREF_APP_RATER          = "appRater";
    private final static String PREF_PROMPT_INTERVAL    = "promptInterval";
    private final static String PREF_DONT_SHOW_AGAIN    = "dontShowAgain";
    private final static String PREF_LAUNCH_COUNT       = "launchCount";
    private final static String PREF_DATE_FIRST_LAUNCH  = "dateFirstLaunch";

    /**
     * Thresholds for the first prompt, used while promptInterval is still 0.
     */
    private final static int DAYS_UNTIL_PROMPT             = 7;// Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT         = 10; // Min number of launches

    /**
     * Thresholds for every prompt after the first, once promptInterval is nonzero.
     */
    private final static int DAYS_UNTIL_PROMPT_SECONDARY    = 90;// Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT_SECONDARY= 20; // Min number of launches

    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private final static long MILLISECONDS_PER_DAY = 86400000L;

    /**
     * Process-wide flag that is not persisted: showRateDialog sets it to true and the next
     * appLaunched call sets it back to false.
     */
    private static boolean sDialogOnDisplay = false;


    /**
     * Clears only dontShowAgain so prompting can resume; the launch count, first-launch date and
     * promptInterval keep their values.
     */
    public static void resetDontShowAgain(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREF_APP_RATER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(PREF_DONT_SHOW_AGAIN);

        editor.apply();
    }

    public static void appLaunched(final Context context)
    {
        sDialogOnDisplay = false;

        SharedPreferences prefs = context.getSharedPreferences(PREF_APP_RATER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // Only show the dialog one time to not bother the users
        boolean dontShowAgain = prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false);
        if(!dontShowAgain)
        {
            int dayUntilPrompt = DAYS_UNTIL_PROMPT;
            int launchesUntilPrompt = LAUNCHES_UNTIL_PROMPT;

            // promptInterval returns 0, if it is the first time we prompt and 1 for the second time
            int promptInterval = prefs.getInt(PREF_PROMPT_INTERVAL, 0);

            // Get the launchCount from the prefs and add one to it
            long launchCount = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1L;
            // The count is saved before any threshold check, so every launch counts even when no
            // dialog appears; on primary thresholds the 10th launch gives launchCount 10 >= 10.
            editor.putLong(PREF_LAUNCH_COUNT, launchCount);
            editor.apply();

            // First time the app has been launched
            Long dateFirstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCH, 0L);
            // A stored 0 means "not set"; the button handlers write 0 so the day window starts
            // again from the next launch.
            if(dateFirstLaunch == 0L)
            {
                dateFirstLaunch = System.currentTimeMillis();
                editor.putLong(PREF_DATE_FIRST_LAUNCH, dateFirstLaunch);
                editor.apply();
            }

            // Change parameters if the user has already seen the rate dialog
            if(promptInterval != 0)
            {
                dayUntilPrompt = DAYS_UNTIL_PROMPT_SECONDARY;
                launchesUntilPrompt = LAUNCHES_UNTIL_PROMPT_SECONDARY;
            }

            // Check number of launches
            if(launchCount >= launchesUntilPrompt)
            {
                // Check days since first launch
                if(System.currentTimeMillis() >= dateFirstLaunch + (dayUntilPrompt * MILLISECONDS_PER_DAY))
                {
                    // Check for internet connection
                    if(NetworkUtil.isNetConnected(context))
                    {
                        // show() does not wait for the user, so promptInterval is stored right
                        // away, before any button is pressed; the button handlers later commit
                        // through this same editor.
                        showRateDialog(context, editor);
                        editor.putInt(PREF_PROMPT_INTERVAL, 1);
                        editor.apply();
                    }
                }
            }

            editor.apply();
        }
    }

    public static boolean dialogOnDisplay()
    {
        return sDialogOnDisplay;
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it.
     */
    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor)
    {
        sDialogOnDisplay = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.apprater_title);

        builder.setMessage(R.string.apprater_message);
        builder.setCancelable(false);

        builder.setNegativeButton(context.getString(R.string.apprater_button_2), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Resets the count and the first-launch date; promptInterval is already 1, so the
                // next prompt needs 20 launches and 90 days.
                if(editor != null)
                {
                    editor.putLong(PREF_LAUNCH_COUNT, 0);
                    editor.putLong(PREF_DATE_FIRST_LAUNCH, 0);
                    editor.commit();
                }
                dialog.cancel();
            }
        });

        builder.setPositiveButton(context.getString(R.string.btn_yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // abort stays true when parsing or startActivity throws, for example when no
                // activity handles the market: URI.
                boolean abort = true;
                try
                {
                    Uri uri = Uri.parse("market://details?id=" + PackageUtil.getAppPackageName(context));
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    abort = false;
                }
                catch(Exception e)
                {
                }

                if(abort)
                {
                    // Only the count is reset, and the old first-launch date is kept, so the day
                    // check already passes and the prompt returns after 20 more launches.
                    if(editor != null)
                    {
                        editor.putLong(PREF_LAUNCH_COUNT, 0);
                        editor.commit();
                    }
                }
                else
                {
                    // After the store opens, dontShowAgain makes appLaunched skip all checks from
                    // then on.
                    if(editor != null)
                    {
                        editor.putLong(PREF_LAUNCH_COUNT, 0);
                        editor.putLong(PREF_DATE_FIRST_LAUNCH, 0);
                        editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                        editor.commit();
                    }
                }

                dialog.cancel();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }
}
