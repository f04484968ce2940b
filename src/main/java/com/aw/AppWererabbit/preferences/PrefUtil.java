package com.aw.AppWererabbit.preferences;

import android.content.res.TypedArray;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.aw.AppWererabbit.MainActivity;
import com.aw.AppWererabbit.R;

/**
 * Colors preference titles with a theme color by wrapping them in a span, only before API 19.
 * There is one overload per preference type. The primary and secondary variants differ only in the
 * attribute index they read.
 */
public final class PrefUtil {

    private PrefUtil() {
    }

    /**
     * Applies the primary theme color to a checkbox title. Does nothing on API 19 and up.
     */
    public static void setTitlePrimaryColor(final CheckBoxPreference pCheckBoxPreference) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up the title keeps whatever styling the XML and theme give it.
            return;
        }

        try {
            // get the value of the primary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            // The color is read by index from the AppTheme styleable array. If the attribute is
            // unset, 0 (fully transparent) is used.
            final int theColor = a.getColor(52, 0);

            // set the title primary color
            Spannable spanTitleWithColorAttr = new SpannableString(pCheckBoxPreference.getTitle().toString());
            // The span covers the whole title, from 0 to its length, with no flags.
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pCheckBoxPreference.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            // Failures, such as a null title, are only logged. The title is then left uncolored.
            e.printStackTrace();
        }

    }

    /**
     * Same as the checkbox version, applied to a list preference title.
     */
    public static void setTitlePrimaryColor(final ListPreference pListPreference) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the primary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            final int theColor = a.getColor(52, 0);

            // set the title primary color
            Spannable spanTitleWithColorAttr = new SpannableString(pListPreference.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pListPreference.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the checkbox version, applied to a preference screen title.
     */
    public static void setTitlePrimaryColor(final PreferenceScreen pPreferenceScreen) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the primary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            final int theColor = a.getColor(52, 0);

            // set the title primary color
            Spannable spanTitleWithColorAttr = new SpannableString(pPreferenceScreen.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pPreferenceScreen.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the checkbox version, applied to a ringtone preference title.
     */
    public static void setTitlePrimaryColor(final RingtonePreference pRingtonePreference) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the primary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            final int theColor = a.getColor(52, 0);

            // set the title primary color
            Spannable spanTitleWithColorAttr = new SpannableString(pRingtonePreference.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pRingtonePreference.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the secondary theme color to a checkbox title. Same pattern as the primary methods,
     * but reads index 58 instead of 52.
     */
    public static void setTitleSecondaryColor(final CheckBoxPreference pCheckBoxPreference) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the secondary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            // Read by index from AppTheme. If the attribute is unset, 0 (fully transparent) is
            // used.
            final int theColor = a.getColor(58, 0);

            // set the title secondary color
            Spannable spanTitleWithColorAttr = new SpannableString(pCheckBoxPreference.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pCheckBoxPreference.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Secondary color for a list preference title.
     */
    public static void setTitleSecondaryColor(final ListPreference pListPreference) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the secondary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            final int theColor = a.getColor(58, 0);

            // set the title secondary color
            Spannable spanTitleWithColorAttr = new SpannableString(pListPreference.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pListPreference.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Secondary color for a preference screen title. This is used to mark a disabled entry.
     */
    public static void setTitleSecondaryColor(final PreferenceScreen pPreferenceScreen) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the secondary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            final int theColor = a.getColor(58, 0);

            // set the title secondary color
            Spannable spanTitleWithColorAttr = new SpannableString(pPreferenceScreen.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pPreferenceScreen.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Secondary color for a ringtone preference title.
     */
    public static void setTitleSecondaryColor(final RingtonePreference pRingtonePreference) {

        // We do not need to run this method on Kitkat or higher
        if (Build.VERSION.SDK_INT >= 19) {
            return;
        }

        try {
            // get the value of the secondary color defined in the current theme
            TypedArray a = MainActivity.getContext().obtainStyledAttributes(R.styleable.AppTheme);
            final int theColor = a.getColor(58, 0);

            // set the title secondary color
            Spannable spanTitleWithColorAttr = new SpannableString(pRingtonePreference.getTitle().toString());
            spanTitleWithColorAttr.setSpan(new ForegroundColorSpan(theColor), 0, spanTitleWithColorAttr.length(), 0);
            pRingtonePreference.setTitle(spanTitleWithColorAttr);

            // recycle TypedArray
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
