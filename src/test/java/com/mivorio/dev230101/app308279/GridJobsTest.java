/*
 * Robolectric tests of what the grid screen does with its cells. They cover thumbnail loading and
 * cache rebinding, opening the pager on a tap, sharing through the asset content provider, and the
 * wallpaper flow. That flow runs from the permission request and rationale through saved numbered
 * copies to the Set-as chooser, or a direct write when no app can take it. Each test gets a
 * freshly set up grid, and the helpers find cells by adapter position and check the chooser and
 * the saved files.
 */
package com.mivorio.dev230101.app308279;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridJobsTest {
    /**
     * Cell 0 shows RED and cell 1 shows GREEN: the wallpaper tests compare cell 0's copies with
     * RED, and the share test expects GREEN for cell 1.
     */
    static final String RED = "Gallery29913/gallery_0/red.jpg";
    static final String GREEN = "Gallery29913/gallery_0/green.jpg";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private Gallery29913 activity;
    private RecyclerView grid;

    @Before
    public void startGrid() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Gallery29913.class).setup().get();
        // Idling runs the posted layout work so every cell has a view holder before the tests look
        // them up.
        shadowOf(getMainLooper()).idle();
        grid = activity.findViewById(R.id.recycler);
    }

    private View cell(int position) {
        // Returns null for a position that is not laid out; the grid lays out all its cells on
        // this display, so every position used here resolves.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageView thumbnail(int position) {
        return cell(position).findViewById(R.id.thumbnail);
    }

    static byte[] read(InputStream in) throws IOException {
        // Try-with-resources closes the stream passed in even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static File savedWallpaper(String name) {
        // Copies land in a Glitter Wallpapers folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Glitter Wallpapers/" + name);
    }

    /** The ACTION_ATTACH_DATA chooser for the MediaStore row of the saved copy. */
    static void assertAttachDataChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attached data must be a row under the external images collection, not a file or
        // asset URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @After
    public void finishImageLoads() throws Exception {
        TestUi.finishImageLoads();
    }

    @Test
    public void thumbnailsLoadThroughGlideWithTheModulesDecodeFormatAndRebindFromCache() throws Exception {
        int cells = grid.getAdapter().getItemCount();
        // Loads finish asynchronously through Glide, so the looper is idled until every cell has a
        // drawable.
        assertTrue(TestUi.idleUntil(() -> {
            for (int i = 0; i < cells; i++) {
                if (thumbnail(i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }));
        BitmapDrawable loaded = (BitmapDrawable) thumbnail(0).getDrawable();
        // Glide 3 decodes JPEGs as RGB_565 unless GlideConfiguration asks for ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, loaded.getBitmap().getConfig());

        // Clearing the view and rebinding position 0 must bring back the very same cached drawable
        // at once, with the tag cleared on the cache-hit path.
        thumbnail(0).setImageDrawable(null);
        grid.getAdapter().onBindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
        assertSame(loaded, thumbnail(0).getDrawable());
        assertNull(thumbnail(0).getTag());
    }

    @Test
    public void tappingACellOpensThePagerAtThatPhoto() {
        cell(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery29913_Content.class.getName(), started.getComponent().getClassName());
        // The -1 default fails the check if the extra is absent.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareOffersTheAssetProviderStream() {
        TestUi.chooseFromContextMenu(cell(1), app.getString(R.string.photo_context_menu_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI is the provider authority followed by the asset path.
        assertEquals(Uri.parse("content://com.mivorio.dev230101.app308279.provider.FileAssetProvider/" + GREEN),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesBytesNameSizeAndTypeAndRefusesAMissingAsset() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.mivorio.dev230101.app308279.provider.FileAssetProvider/" + GREEN);
        byte[] asset = read(app.getAssets().open(GREEN));
        // The provider's stream must match the asset byte for byte.
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, and the size is the asset's length.
            assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        Uri missing = Uri.parse("content://com.mivorio.dev230101.app308279.provider.FileAssetProvider/Gallery29913/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the cursor has no SIZE column, so getColumnIndex gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the requested URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void wallpaperWithoutPermissionRequestsItAndGoesOnOnlyWhenGranted() {
        TestUi.chooseFromContextMenu(cell(0), app.getString(R.string.photo_context_menu_wallpaper));
        // Without the grant, the menu action asks for WRITE alone under request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Cleared so that anything started earlier cannot be mistaken for the chooser.
        shadowOf(activity).clearNextStartedActivities();

        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty grant array, as a cancelled request returns, must also start nothing.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the granted result goes on to save the copy and open the chooser.
        assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperRationaleRequestsOnlyFromItsPositiveButton() {
        // With a rationale due, the menu action shows a dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        TestUi.chooseFromContextMenu(cell(0), app.getString(R.string.photo_context_menu_wallpaper));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());

        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click handling run before the check.
        shadowOf(getMainLooper()).idle();
        // The negative button must leave no permission request behind.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        TestUi.chooseFromContextMenu(cell(0), app.getString(R.string.photo_context_menu_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button makes the same request, with code 2, as the direct path.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperSavesNumberedCopiesAndOffersThemToSetAs() throws Exception {
        // Granted up front, so the menu action saves without asking.
        shadowOf(app).grantPermissions(WRITE);
        TestUi.chooseFromContextMenu(cell(0), app.getString(R.string.photo_context_menu_wallpaper));
        TestUi.chooseFromContextMenu(cell(0), app.getString(R.string.photo_context_menu_wallpaper));

        byte[] asset = read(app.getAssets().open(RED));
        assertArrayEquals(asset, read(new FileInputStream(savedWallpaper("wallpaper.jpg"))));
        // The second save does not overwrite the first: it takes the next numbered name,
        // wallpaper1.jpg, and both copies hold the RED asset's bytes.
        assertArrayEquals(asset, read(new FileInputStream(savedWallpaper("wallpaper1.jpg"))));
        // The first broadcast asks the media scanner to index the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
        // One chooser per save, each for its own MediaStore row.
        assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsWrittenAndItsChangeToastedOnce() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities makes Robolectric refuse activities that no installed app resolves, so
        // the Set-as chooser cannot start and the screen writes the bitmap through
        // WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        // A change broadcast before the app sets a wallpaper shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        TestUi.chooseFromContextMenu(cell(0), app.getString(R.string.photo_context_menu_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        // Two change broadcasts after the write give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
