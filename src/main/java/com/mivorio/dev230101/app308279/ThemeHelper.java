/*
 * Reads the application theme resource id from ApplicationInfo; the id is 0 when the manifest
 * names no theme.
 */
package com.mivorio.dev230101.app308279;

import android.content.Context;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * The theme the manifest gives the application.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
