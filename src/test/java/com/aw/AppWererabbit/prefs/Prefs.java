package com.aw.AppWererabbit.prefs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aw.AppWererabbit.AppHost;
import com.aw.AppWererabbit.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the settings screens as a user does: opens screens from recorded intents, taps rows, picks list entries. */
final class Prefs {
    private Prefs() {
    }

    /** Builds the activity that {@code from} started last; fails if it started none or another one. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return openController(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> openController(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertTrue("started " + intent.getComponent() + " not " + cls.getName(),
                intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        AppHost.idle();
        return c;
    }

    static PreferenceFragment fragment(Activity a) {
        return (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.main_content);
    }

    static Preference pref(Activity a, String key) {
        Preference p = fragment(a).findPreference(key);
        assertNotNull(key, p);
        return p;
    }

    static String summary(Activity a, String key) {
        CharSequence s = pref(a, key).getSummary();
        return s == null ? null : s.toString();
    }

    /** Taps the row of preference {@code key} in the screen's list. */
    static void tap(Activity a, String key) {
        PreferenceFragment f = fragment(a);
        Preference p = pref(a, key);
        ListView list = f.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == p) {
                list.performItemClick(null, i + list.getHeaderViewsCount(), adapter.getItemId(i));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError(key + " not shown in the list");
    }

    /** Taps list preference {@code key} and picks the entry whose value is {@code value} in its dialog. */
    static void choose(Activity a, String key, String value) {
        ListPreference p = (ListPreference) pref(a, key);
        int index = p.findIndexOfValue(value);
        assertTrue(key + " has no entry " + value, index >= 0);
        tap(a, key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(key + " dialog", dialog);
        shadowOf(dialog).clickOnItem(index);
        AppHost.idle();
    }
}
