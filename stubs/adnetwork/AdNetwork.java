/*
 * STAND-IN for the ad network's SDK, which is not part of this project and is not rebuilt here.
 * It never has an ad: a banner request gives no banner, an interstitial load reports no fill, and
 * showing an interstitial reports that it failed.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AdNetwork {

    /** Told what became of an interstitial. */
    public interface InterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialNoFill();

        void onInterstitialClosed();

        void onInterstitialShowFailed();
    }

    private AdNetwork() {
    }

    /** The banner for the slot, or null when there is none to show. */
    public static View requestBanner(Context context, String slot) {
        return null;
    }

    public static void loadInterstitial(Context context, String slot, InterstitialListener listener) {
        listener.onInterstitialNoFill();
    }

    public static void showInterstitial(Activity activity, InterstitialListener listener) {
        listener.onInterstitialShowFailed();
    }
}
