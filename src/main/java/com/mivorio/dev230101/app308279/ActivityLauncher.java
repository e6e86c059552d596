/*
 * Runs an activity start through the shared interstitial helper: the start is handed over as a
 * Runnable, and the ad is put up only when showWithCallback returns true.
 */
package com.mivorio.dev230101.app308279;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities behind the interstitial: the start runs once the ad is done with, or at once
 * when there is no ad to show.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        InterstitialHelper helper = AdHelper.getInterstitialHelper(activity);
        boolean showing = helper.showWithCallback(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (showing) {
            helper.show(activity);
        }
    }
}
