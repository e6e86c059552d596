/*
 * Checks that ImageLoader drops a finished load for a view whose tag no longer names the requested
 * file, while still delivering it to another view that waits for the same file.
 */
package com.mivorio.dev230101.app308279;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void lateResultIsNotSetOnAViewNowWaitingForAnotherFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.getInstance(app);
        ImageView reused = new ImageView(app);
        reused.setTag(GridJobsTest.RED);
        ImageView waiting = new ImageView(app);
        waiting.setTag(GridJobsTest.RED);

        assertNull(loader.load(GridJobsTest.RED, new ImageLoadRequest(reused, GridJobsTest.RED)));
        // The first request gave null, so its drawable comes later through the main looper.
        // Retagging before that delivery leaves the reused view waiting for GREEN, so the RED
        // result must skip it while the waiting view, still tagged RED, gets the drawable.
        reused.setTag(GridJobsTest.GREEN);
        loader.load(GridJobsTest.RED, new ImageLoadRequest(waiting, GridJobsTest.RED));
        assertTrue(TestUi.idleUntil(() -> waiting.getDrawable() != null));
        assertNull(reused.getDrawable());
    }
}
