package com.mivorio.dev230101.app308279;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the screen, as the tests need it. */
final class TestUi {
    private TestUi() {
    }

    /** Idles the (paused) main looper until a condition holds; Glide's background threads keep running meanwhile. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Long-presses the view and picks the context menu item with the given title. */
    static void chooseFromContextMenu(View view, CharSequence title) {
        assertTrue(view.performLongClick());
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItem(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }
}
