/*
 * Tracks one interstitial through its AdState codes, changing state in its network callbacks and
 * passing close and show failure on to the base class's onAdDismissed and onAdFailed. An ad counts
 * as ready only when the base's active flag is set and the state is LOADED.
 */
package com.mivorio.dev230101.app308279;

import android.app.Activity;
import android.content.Context;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper: loads its ad from the ad network and follows the ad's state.
 */
public class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.InterstitialListener {
    private int state = AdState.UNLOADED;

    InterstitialHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    protected boolean canShow(Activity act) {
        return act != null && !act.isFinishing();
    }

    @Override
    protected boolean isLoaded() {
        return state == AdState.LOADED;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isReady() {
        return active && isLoaded();
    }

    @Override
    protected boolean canShowNow() {
        return isReady();
    }

    /**
     * Asks the network for an ad unless one is loaded or showing.
     */
    @Override
    protected void loadAd() {
        // Skipping LOADED and SHOWING keeps a waiting or on-screen ad from being replaced; from
        // UNLOADED, DISMISSED or FAILED a new request goes out.
        if (state != AdState.LOADED && state != AdState.SHOWING) {
            AdNetwork.loadInterstitial(appContext, getSlotId(), this);
        }
    }

    /**
     * Shows the loaded ad over the activity; the scheduled action runs when it closes or fails.
     */
    void show(Activity activity) {
        // A missing or finishing activity counts as a failed show, so the base's failure path runs
        // and the ad is never requested.
        if (!canShow(activity)) {
            onInterstitialShowFailed();
            return;
        }
        state = AdState.SHOWING;
        AdNetwork.showInterstitial(activity, this);
    }

    @Override
    public void onInterstitialLoaded() {
        state = AdState.LOADED;
    }

    @Override
    public void onInterstitialNoFill() {
        // No fill goes back to UNLOADED, so the next loadAd asks again.
        state = AdState.UNLOADED;
    }

    @Override
    public void onInterstitialClosed() {
        state = AdState.DISMISSED;
        onAdDismissed();
    }

    @Override
    public void onInterstitialShowFailed() {
        state = AdState.FAILED;
        onAdFailed();
    }
}
