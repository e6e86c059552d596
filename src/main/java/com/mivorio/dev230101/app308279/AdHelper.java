/*
 * Gives the screens their banners and keeps one interstitial helper for the whole process. The
 * helper is made on the first request from any context and starts loading its ad at once. Both
 * reload and getInterstitialHelper work on that one static helper, and reload does nothing before
 * the helper exists.
 */
package com.mivorio.dev230101.app308279;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev230101.app308279.ads.AdSlot;

import adnetwork.AdNetwork;

/**
 * Fills the screens' ad areas with banners and owns the app's one interstitial helper.
 */
public final class AdHelper {
    private static InterstitialHelper interstitialHelper;

    private AdHelper() {
    }

    /**
     * Synchronized so that two first callers cannot make two helpers; later calls return the same
     * helper whatever context they pass.
     */
    static synchronized InterstitialHelper getInterstitialHelper(Context context) {
        if (interstitialHelper == null) {
            interstitialHelper = new InterstitialHelper(context);
            interstitialHelper.loadAd();
        }
        return interstitialHelper;
    }

    /**
     * Asks the interstitial helper to load an ad again.
     */
    public static void reload() {
        if (interstitialHelper != null) {
            interstitialHelper.loadAd();
        }
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdSlot.CONTENT);
    }

    /**
     * Puts the slot's banner in the layout; with no banner the layout is left as it is.
     */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSlot slot) {
        if (layout == null) {
            return;
        }
        // The slot's enum name, such as CONTENT, is the key sent to the network.
        View banner = AdNetwork.requestBanner(activity, slot.name());
        if (banner != null) {
            layout.removeAllViews();
            layout.addView(banner);
        }
    }
}
