/*
 * Holds a single check, isBlocked, which returns false on every call and keeps no state.
 */
package com.mivorio.dev230101.app308279;

public final class MarketLauncher {
    private MarketLauncher() {
    }

    /**
     * True when this build may not set wallpapers. This build allows it.
     */
    public static boolean isBlocked() {
        return false;
    }
}
