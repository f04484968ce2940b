/*
 * Turns a stored theme setting into a style resource id: "1" gives the dark theme, while "0" or
 * any other string gives the light theme.
 */
package com.aw.AppWererabbit.helper;

import com.aw.AppWererabbit.R;

public class ThemeHelper {

    private ThemeHelper() {
    }

    public static int getTheme(final String theme) {

        if (theme.equals("0")) {
            return R.style.AppThemeLight_Light;
        } else if (theme.equals("1")) {
            return R.style.AppThemeDark_Dark;
        }
        return R.style.AppThemeLight_Light;
    }
}
