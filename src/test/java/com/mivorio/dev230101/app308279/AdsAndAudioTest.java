/*
 * Robolectric tests of the ad and audio pieces. They cover the screens' banner areas after the
 * delayed ad load, the interstitial helper's once-only scheduled action and its reload,
 * ActivityLauncher's start when the ad cannot show, and AudioServiceReceiver's handling of a
 * Paused status. The tests reach the one helper through AdHelper and set the receiver's static
 * fields directly to fix their starting state.
 */
package com.mivorio.dev230101.app308279;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAudioTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void finishImageLoads() throws Exception {
        TestUi.finishImageLoads();
    }

    @Test
    public void bothScreensKeepAnEmptyAdAreaThroughTheDelayedAdLoad() {
        Activity grid = Robolectric.buildActivity(Gallery29913.class).setup().get();
        Activity pager = Robolectric.buildActivity(Gallery29913_Content.class).setup().get();
        // Two seconds of looper time passes the one-second delayed ad load that both screens post
        // in onCreate.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        for (Activity screen : new Activity[]{grid, pager}) {
            LinearLayout adArea = screen.findViewById(R.id.contentAdLayout);
            assertEquals(0, adArea.getChildCount());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void withAnAdLoadedTheActionWaitsForItsDismissalAndRunsOnce() {
        // Any context returns the one shared helper, here made from the application.
        InterstitialHelper helper = AdHelper.getInterstitialHelper(app);
        helper.onInterstitialLoaded(); // the stand-in network never fills, so the test loads the ad
        AtomicInteger runs = new AtomicInteger();

        // runs stays 0 after the true return, so the action waits for the ad.
        assertTrue(helper.showWithCallback(runs::incrementAndGet));
        assertEquals(0, runs.get());
        // Close and failure callbacks that come after the first close must not run the action
        // again.
        helper.onInterstitialClosed();
        helper.onInterstitialClosed();
        helper.onInterstitialShowFailed();
        assertEquals(1, runs.get());
        assertEquals(AdState.UNLOADED, helper.getState()); // reloaded; the stand-in has no fill
    }

    @Test
    public void anAdThatFailsToShowLetsTheLauncherStartTheActivityOnce() {
        Activity grid = Robolectric.buildActivity(Gallery29913.class).setup().get();
        AdHelper.getInterstitialHelper(grid).onInterstitialLoaded();
        Intent content = new Intent(grid, Gallery29913_Content.class);

        ActivityLauncher.start(grid, content);
        assertSame(content, shadowOf(grid).getNextStartedActivity());
        // The start must happen exactly once; the second getNextStartedActivity returning null
        // proves there was no repeat.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void pausedStatusRecordsTheItemOnlyWhileAudioIsPaused() {
        Intent paused = new Intent("").putExtra("", "Paused");
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.lastAudioItem = earlier;
        // Not paused: the receiver must leave the earlier item in place.
        InterstitialHelperBase.audioPaused = false;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(app, paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        // Paused: the flag is cleared and the item is replaced by whatever the status extra holds.
        InterstitialHelperBase.audioPaused = true;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(app, paused);
        assertFalse(InterstitialHelperBase.audioPaused);
        // The item is read from the same extra as the status, which holds no AudioItem here.
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
