/*
 * Holds static helpers that stand in for user actions and waits in Robolectric tests. idleUntil
 * alternates idling the paused main looper with short sleeps so that Glide's background work can
 * finish and post its results. finishImageLoads uses idleUntil to wait until Glide's engine holds
 * no jobs, and chooseFromContextMenu long-presses a view and clicks the matching item of the
 * context menu dialog.
 */
package com.mivorio.dev230101.app308279;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the screen, as the tests need it. */
final class TestUi {
    private TestUi() {
    }

    /** Idles the (paused) main looper until a condition holds; Glide's background threads keep running meanwhile. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time bounds the wait.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads time to post results for the next idle.
            Thread.sleep(10);
        }
        // One last check after the deadline catches a result delivered during the final sleep.
        return condition.getAsBoolean();
    }

    /**
     * Lets Glide deliver every load in flight. A delivery still queued when a test ends is lost
     * with that test's looper, and Glide would join the next load of the same photo to it.
     */
    static void finishImageLoads() throws Exception {
        // Reads Glide's private "engine" and "jobs" fields by reflection; getDeclaredField throws
        // NoSuchFieldException if the Glide on the classpath lacks them.
        Field engineField = Glide.class.getDeclaredField("engine");
        engineField.setAccessible(true);
        Object engine = engineField.get(Glide.get(RuntimeEnvironment.getApplication()));
        Field jobsField = engine.getClass().getDeclaredField("jobs");
        jobsField.setAccessible(true);
        Map<?, ?> jobs = (Map<?, ?>) jobsField.get(engine);
        // An empty jobs map means no load is still waiting for delivery.
        assertTrue(idleUntil(jobs::isEmpty));
    }

    /** Long-presses the view and picks the context menu item with the given title. */
    static void chooseFromContextMenu(View view, CharSequence title) {
        assertTrue(view.performLongClick());
        shadowOf(getMainLooper()).idle();
        // Expects the context menu to be the latest dialog, shown as an AlertDialog after the long
        // press and the idle.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItem(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // A title that matches no item fails the test instead of passing silently.
        throw new AssertionError("no context menu item " + title);
    }
}
