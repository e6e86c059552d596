/*
 * Checks that the launcher intent opens the grid screen with its title and its RecyclerView
 * subclass. The grid must have four columns on the default display and one bound cell for each
 * photo in the index array.
 */
package com.mivorio.dev230101.app308279;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryStartTest {

    @After
    public void finishImageLoads() throws Exception {
        TestUi.finishImageLoads();
    }

    @Test
    public void launcherOpensTitledGridWithOneCellPerPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery29913.class.getName(), launch.getComponent().getClassName());

        Gallery29913 activity = Robolectric.buildActivity(Gallery29913.class, launch).setup().get();
        // Idling runs the work the screen posted, so the grid is laid out before it is inspected.
        shadowOf(getMainLooper()).idle();

        assertEquals(app.getString(R.string.Gallery29913_activity_title), activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(DetachingRecyclerView.class, grid.getClass());
        // The default 320x470 display: a third of the shorter side is 106 px, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int photos = app.getResources().getStringArray(R.array.Gallery29913_photo_index_files).length;
        assertEquals(photos, grid.getAdapter().getItemCount());
        // An equal child count means every cell is laid out at once on this display, not only
        // counted by the adapter.
        assertEquals(photos, grid.getChildCount());
    }
}
