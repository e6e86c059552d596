/*
 * All three answers are fixed: needsLegacy is always true, hasLegacyFallback is always false, and
 * applyLegacyFallback does nothing.
 */
package com.mivorio.dev230101.app308279;

import android.app.Activity;

/**
 * Chooses how a wallpaper is set. The "Set as" chooser (ACTION_ATTACH_DATA) is the way on every
 * supported SDK, and the app has no legacy wallpaper screen to fall back on.
 */
public final class LegacyWallpaperHelper {
    private LegacyWallpaperHelper() {
    }

    public static boolean needsLegacy() {
        return true;
    }

    public static boolean hasLegacyFallback() {
        return false;
    }

    /**
     * Ignores its activity and returns at once.
     */
    public static void applyLegacyFallback(Activity activity) {
    }
}
