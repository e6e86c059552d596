/*
 * Plain int codes, 0 to 4, that InterstitialHelper keeps in its state field and returns from
 * getState.
 */
package com.mivorio.dev230101.app308279;

/**
 * The states of an interstitial helper.
 */
public final class AdState {
    public static final int UNLOADED = 0;
    public static final int LOADED = 1;
    public static final int SHOWING = 2;
    public static final int DISMISSED = 3;
    public static final int FAILED = 4;

    private AdState() {
    }
}
