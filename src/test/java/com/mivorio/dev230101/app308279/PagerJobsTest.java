/*
 * Drives the photo pager activity, Gallery29913_Content, under Robolectric through the jobs a user
 * does there: opening at an index, captions, the share and set-as-wallpaper menus, the storage
 * permission flow, up navigation and recreation. Every test starts the activity through open,
 * which builds it with an optional "index_position" extra and idles the main looper so the pages
 * exist. page then reaches the shown page's view through the adapter's fragment references. After
 * each test, finishImageLoads lets pending image deliveries finish so that none carries over into
 * the next test.
 */
package com.mivorio.dev230101.app308279;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagerJobsTest {
    /**
     * The storage permission that the wallpaper path checks; each test grants it, denies it or
     * asks for a rationale.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset of the photo at index 2, whose title test 96 shows is "Blue"; the share and wallpaper
     * tests compare their output bytes against it.
     */
    private static final String BLUE = "Gallery29913/gallery_0/blue.jpg";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null index leaves the extra out entirely, which lets one test cover both the missing extra
     * and -1.
     */
    private static ActivityController<Gallery29913_Content> open(Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery29913_Content.class);
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery29913_Content> controller = Robolectric.buildActivity(Gallery29913_Content.class, intent).setup();
        // setup only posts some of the work, so the looper is idled to build the pager's fragments
        // before any assertion looks at them.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Relies on the current item's fragment being registered with its view created, which the idle
     * in open brings about in these tests.
     */
    private static View page(Gallery29913_Content activity) {
        return activity.pagerAdapter.fragmentRefs.get(activity.viewPager.getCurrentItem()).get().getView();
    }

    @After
    public void finishImageLoads() throws Exception {
        TestUi.finishImageLoads();
    }

    @Test
    public void pagerOpensAtTheIndexWithOnePagePerPhotoShowingPhotoTitleAndHiddenCaption() throws Exception {
        Gallery29913_Content activity = open(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // One page for each entry of the Gallery29913_photo_files array.
        assertEquals(app.getResources().getStringArray(R.array.Gallery29913_photo_files).length, activity.pagerAdapter.getCount());

        View page = page(activity);
        ImageView photo = page.findViewById(R.id.photo);
        // The photo arrives asynchronously, so the test idles until a drawable is set, for at most
        // the ten seconds that idleUntil allows.
        assertTrue(TestUi.idleUntil(() -> photo.getDrawable() != null));
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());

        PhotoViewerFragment fragment = (PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(2).get();
        // With (true, true) both title and caption become VISIBLE; with (false, false) the title
        // goes back to GONE.
        fragment.showCaption(true, true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
        fragment.showCaption(false, false);
        assertEquals(View.GONE, page.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void missingOrMinusOneIndexOpensTheFirstPage() {
        assertEquals(0, open(null).get().viewPager.getCurrentItem());
        assertEquals(0, open(-1).get().viewPager.getCurrentItem());
    }

    @Test
    public void optionsMenuSharesAFileProviderCopyOfTheCurrentPhoto() throws Exception {
        Gallery29913_Content activity = open(2).get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Share must always show as an action button, wallpaper must be present, and the captions
        // item must be absent from this menu.
        assertTrue(((MenuItemImpl) menu.findItem(R.id.share)).requiresActionButton());
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNull(menu.findItem(R.id.captions));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose read-grant flag lets the chosen app open the
        // content URI, which has to come from the app's ".provider" authority and hold the same
        // bytes as the asset.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(GridJobsTest.read(app.getAssets().open(BLUE)),
                GridJobsTest.read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperFromOptionsAndContextMenuSavesTheCurrentPhotoAndOffersSetAs() throws Exception {
        // Granted up front, so both wallpaper paths go straight on to the chooser without a
        // permission request.
        shadowOf(app).grantPermissions(WRITE);
        Gallery29913_Content activity = open(2).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        GridJobsTest.assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());

        // The second save, made from the long-press menu, goes to wallpaper1.jpg beside
        // wallpaper.jpg from the options menu, so the first file is not overwritten.
        TestUi.chooseFromContextMenu(page(activity).findViewById(R.id.photo), app.getString(R.string.photo_context_menu_wallpaper));
        GridJobsTest.assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
        byte[] asset = GridJobsTest.read(app.getAssets().open(BLUE));
        assertArrayEquals(asset, GridJobsTest.read(new FileInputStream(GridJobsTest.savedWallpaper("wallpaper.jpg"))));
        assertArrayEquals(asset, GridJobsTest.read(new FileInputStream(GridJobsTest.savedWallpaper("wallpaper1.jpg"))));
    }

    @Test
    public void wallpaperPermissionIsRequestedAndTheResultGoesOnOnlyWhenGranted() {
        Gallery29913_Content activity = open(1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // Request code 2 marks the wallpaper request; the queue of started activities is cleared
        // so that the null check below sees only what the results start.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        // Both a denial and an empty result array must start nothing; only the GRANTED result goes
        // on to the attach-data chooser.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        GridJobsTest.assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperRationaleRequestsOnlyFromItsPositiveButton() {
        // With a rationale due, the menu item opens a dialog first instead of requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery29913_Content activity = open(1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the button click posted, so that any permission request would already show
        // up here.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void upShowsOnlyOnThePagerAndReturnsToTheGrid() {
        Gallery29913 grid = Robolectric.buildActivity(Gallery29913.class).setup().get();
        // The grid activity hides up; the pager shows it, and pressing it starts the grid with
        // CLEAR_TOP and finishes the pager.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Gallery29913_Content activity = open(1).get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery29913.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hiddenCaptionsStayHiddenAcrossRecreation() {
        ActivityController<Gallery29913_Content> controller = open(1);
        // The recreated activity must keep page 1 and must show the caption still GONE.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        Gallery29913_Content activity = controller.get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, page(activity).findViewById(R.id.caption).getVisibility());
    }
}
