/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with toolbar and context-menu
 * actions to share the current photo or set it as wallpaper, plus a captions toggle. The pager
 * adapter builds one viewer fragment per entry of a string-array resource and keeps weak
 * references by position, so caption visibility can be pushed to live fragments while paging or
 * toggling. Setting a wallpaper first checks the external-storage write permission, then either
 * streams the asset straight into WallpaperManager or copies it to public Pictures storage and
 * offers an attach-data chooser on its MediaStore URI. Sharing copies the asset into private files
 * and sends it through a file-provider URI. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast after this screen sets a wallpaper directly.
 */
package com.mivorio.dev230101.app308279;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app308279.ads.AdSlot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery29913_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * One static helper is shared by every instance of this screen; isParentReachable delegates to
     * it.
     */
    static private MivorioActivity.ParentChecker navigationHelper = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;
    /**
     * Set to 2 in setWallpaperWithPermission and reused by the rationale dialog's request, so the
     * grant reaches the case 2 branch of onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;
    private boolean indexFromExtras = true;
    /**
     * Computed once when the activity is constructed; it gates the wallpaper menu items and both
     * wallpaper routes.
     */
    private boolean wallpaperEnabled = !MarketLauncher.isBlocked();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream, and cleared on IOException or after the
     * receiver's toast. Only wallpaper changes this screen starts directly produce the success
     * toast; the chooser route never sets it.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts from captionsEnabled, but onCreate replaces it with the saved "CaptionState" value
     * when there is saved state.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageLoader imageLoader = null;

    private Uri saveImage(int index, boolean share)
    {
        String assetId = getPhotoPath(index);
        File photoFile = null;
        Uri photoUri=null;
        if (assetId != "")
        {
            photoUri = Uri.parse(assetId);
        }

        if (photoUri != null)
        {
            // The name is the last segment of the asset path, for example
            // "Gallery29913/gallery_0/rose.jpg" gives "rose.jpg" and the extension ".jpg".
            String fileName = photoUri.getLastPathSegment();
            String extension = fileName.substring(fileName.lastIndexOf("."));
            // When sharing, the base name becomes "wallpaper" and the original extension is kept,
            // so "rose.jpg" is saved as wallpaper.jpg, then wallpaper1.jpg and so on.
            // setAsWallpaper passes wallpaperEnabled here, which is true whenever that route runs.
            if (share)
            {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            }
            else
            {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
            }
            File photoDir = null;
            // FROYO and later ask the platform for the public Pictures directory. Older builds
            // assemble the same location by hand under the external storage root.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
            {
                photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Glitter Wallpapers");
            }
            else
            {
                photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Glitter Wallpapers");
            }
            // Creates the folder, including any missing parents, before the first save into it.
            if (!photoDir.exists())
                photoDir.mkdirs();
            String dirPath = photoDir.getAbsolutePath();
            Uri shareUri = null;
            if (dirPath != null)
            {
                dirPath = uniqueFilePath(dirPath, fileName, extension);
            }
            if (dirPath != null)
            {
                shareUri = Uri.parse(dirPath);
                if (shareUri != null) {
                    photoFile = new File(shareUri.getPath());
                }
            }
            if (photoFile != null)
            {
                try
                {
                    // AssetManager.openFd only opens assets stored uncompressed. A compressed
                    // asset throws here and lands in the catch below.
                    AssetFileDescriptor afd = this.getResources().getAssets().openFd(assetId);
                    copyStream(afd, photoFile);
                    // Asks the media scanner to index the new file so gallery apps can see it and
                    // getMediaUri's query can find it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUri));
                }
                catch (IOException ex)
                {
                    // A missing or partial copy is not handed on: the failure is shown instead.
                    ex.printStackTrace();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return null;
                }
            }
            return shareUri;
        }
        return null;
    }

    /**
     * Looks for a MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID. If there is no row and the file exists, it inserts a row
     * holding just that path and returns the inserted URI. It returns null when there is no row
     * and the file does not exist.
     */
    private static Uri getMediaUri(Context context, File targetFile)
    {
        String path = targetFile.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null
        );
        if (mCursor != null && mCursor.moveToFirst())
        {
            // Only the first matching row is used if the path appears more than once.
            int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mCursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if (mCursor != null)
                mCursor.close();
            if (targetFile.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else
            {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String dirPath, String filePrefix, String fileExtension)
    {
        int index = 0;
        String fileName = filePrefix + fileExtension;
        File testFile = new File(dirPath, fileName);
        while (testFile.exists())
        {
            index++;
            fileName = filePrefix + index + fileExtension;
            testFile = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * With write permission it sets the wallpaper for the current page at once. Without it, it
     * requests the permission, showing a rationale dialog first when Android advises one. The
     * grant arrives in onRequestPermissionsResult, which acts on whatever page is current at that
     * moment.
     */
    private void setWallpaperWithPermission()
    {

        // Must stay equal to the case 2 label in onRequestPermissionsResult and to the literal
        // request code used below.
        this.storagePermissionRequestCode = 2;
        // Any result other than PERMISSION_GRANTED is treated as not granted.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // OK and Cancel share this listener, so only the positive button leads to
                        // a permission request; Cancel ends the flow silently.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery29913_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery29913_Content.this.storagePermissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            setWallpaperFromAssets(viewPager.getCurrentItem());
        }
    }

    /**
     * Positions outside the adapter range are ignored, which lets onPageScrolled pass nIndex + 1
     * on the last page. instantiateItem returns the fragment the pager already holds for that
     * position or creates one, and in either case refreshes the adapter's weak reference.
     */
    private void updateFragment(final int position, boolean captionShown, boolean smoothTransition)
    {
        if (position < 0 || position >= pagerAdapter.getCount())
            return;
        PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
        if (frag != null)
        {
            frag.showCaption(captionShown, smoothTransition);
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Failures are printed and rethrown so
     * saveImage can show its toast and return null.
     */
    private static void copyStream (AssetFileDescriptor inSource, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            int read = -1;
            in = new BufferedInputStream(inSource.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private void showPermissionRationale(String rationaleMessage, final DialogInterface.OnClickListener onPermissionRespondedListener)
    {
        // OK and Cancel are wired to the same listener, which tells them apart by the button
        // constant it receives.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, onPermissionRespondedListener).setNegativeButton(android.R.string.cancel, onPermissionRespondedListener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory as "<current millis><extension>". It
     * then wraps that file in a content URI from FileProviderWrapper, using the authority
     * packageName + ".provider". It returns null when sharing is off, the page has no asset, or
     * the copy fails; the failure case also shows a toast naming the asset.
     */
    private Intent createShareIntent(int pageIndex)
    {
        if (shareEnabled)
        {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String assetPath = getPhotoPath(pageIndex);
            if (assetPath != "")
            {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = String.valueOf(System.currentTimeMillis())+extension;
                File filePath = new File(getFilesDir(), fileName);
                try (InputStream in = getAssets().open(assetPath);
                     FileOutputStream out = new FileOutputStream(filePath)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // The loop stops when read returns -1 at end of stream, and also on a
                    // zero-length read.
                    while ((length = in.read(buffer, 0, buffer.length)) > 0) {
                        out.write(buffer, 0, length);
                    }

                    out.close();
                    in.close();

                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", filePath);
                    // The read grant lets the receiving app open the provider URI without holding
                    // storage permissions of its own.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    return share;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Toast.makeText(this, getString(R.string.unable_to_open_file, assetPath), Toast.LENGTH_LONG).show();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. A null share intent yields
     * null, so callers skip startActivity.
     */
    private Intent createShareChooser(int nIndex)
    {
        Intent share = null;
        if (shareEnabled)
        {
            share = createShareIntent(nIndex);
            if (share != null)
            {
                String str = getString(R.string.share_using);
                return Intent.createChooser(share, str);
            }
        }
        return null;
    }

    /**
     * Maps a pager index to its asset path under "Gallery29913/gallery_0/", for example index 0
     * with entry "a.jpg" gives "Gallery29913/gallery_0/a.jpg". Out-of-range indexes return "",
     * which every caller checks before using the path.
     */
    private String getPhotoPath(int index)
    {
        Resources res = getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery29913_photo_files);
        if (index >= 0 && index < fileNames.length)
        {
            if (fileNames[index] != "")
            {
                return "Gallery29913/gallery_0/" + fileNames[index];
            }
            else
                return "";
        }
        else
            return "";
    }

    /**
     * Chooses between two routes. Below GINGERBREAD, when LegacyWallpaperHelper.needsLegacy() is
     * false, the asset is streamed straight into WallpaperManager. Otherwise the work goes to
     * setAsWallpaper and its chooser. Nothing happens when wallpaper support is off.
     */
    private void setWallpaperFromAssets(int nIndex)
    {
        if (wallpaperEnabled)
        {
            String assetPath;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.needsLegacy())
            {
                assetPath = getPhotoPath(nIndex);
                if (assetPath != "")
                {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast it triggers finds the flag set and shows the success toast.
                        wallpaperSetPending = true;
                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                setAsWallpaper(nIndex);
            }
        }
    }

    /**
     * Saves the photo to public storage, resolves its MediaStore URI and launches an attach-data
     * chooser with read and write grants, so the user picks the app that applies it. It returns
     * quietly when saving fails, because saveImage has already shown a toast, or when no media URI
     * can be found.
     */
    private void setAsWallpaper(int nIndex)
    {
        if (wallpaperEnabled)
        {
            String assetPath = getPhotoPath(nIndex);
            if (assetPath != "")
            {
                Intent intent = null;
                // Passing true for share makes the saved file's base name "wallpaper".
                Uri imageUri = saveImage(nIndex, wallpaperEnabled);
                if (imageUri == null)
                    return;
                File file = new File(imageUri.getPath());
                Uri imageMediaStoreUri = getMediaUri(this, file);
                if (imageMediaStoreUri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // The type is set together with the data because setData on its own would
                    // clear it.
                    intent.setDataAndType(imageMediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = this.getString(R.string.set_as_chooser_title);
                    final Intent chooser = Intent.createChooser(intent, title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // When no activity can take the chooser, a legacy fallback is used if
                        // LegacyWallpaperHelper offers one; otherwise the asset is streamed into
                        // WallpaperManager directly.
                        if (LegacyWallpaperHelper.hasLegacyFallback())
                        {
                            LegacyWallpaperHelper.applyLegacyFallback(this);
                        }
                        else
                        {
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Raised before setStream for the same reason as in
                                        // setWallpaperFromAssets, so the receiver's toast fires
                                        // for this direct set.
                                        wallpaperSetPending = true;
                                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex2) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException e) { }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int nState) {}

    /**
     * While swiping, the page at nIndex and the page entering from its right are both visible, so
     * both get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int nIndex, float fTransition, int nOffsetPixels)
    {
        updateFragment(nIndex, captionsShown, false);
        updateFragment(nIndex + 1, captionsShown, false);
    }

    /**
     * A newly selected page is brought in line with the caption toggle without animation.
     */
    @Override
    public final void onPageSelected(int position)
    {
        updateFragment(position, captionsShown, false);
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED. It toasts only when this screen flagged a direct
     * set and then clears the flag, so later wallpaper changes from elsewhere stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        private WallpaperSetReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Builds a fragment per entry of the photo-files array. It also records each live fragment in
     * fragmentRefs so the activity can reach pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. destroyItem clears references but keeps the entries, so a lookup
         * can return a reference whose get() is null; callers check for that.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // After the pager drops the fragment its weak reference is cleared, so caption updates
            // skip the destroyed page.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> frag = fragmentRefs.get(position);
            if (frag != null)
            {
                frag.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // Reads the resource array on every call, so the page count always equals the number
            // of file entries.
            return getResources().getStringArray(R.array.Gallery29913_photo_files).length;
        }

        @Override
        public final Fragment getItem(int nPosition)
        {
            Resources res = getResources();
            String[] fileNames;

            if (res != null)
            {
                fileNames = res.getStringArray(R.array.Gallery29913_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery29913_photo_titles);
                // The titles and captions arrays are indexed with the same position as fileNames,
                // so each must be at least as long as the file list.
                String[] captions = res.getStringArray(R.array.Gallery29913_photo_captions);
                if (fileNames == null || titles == null || captions == null)
                    return null;
                String fullPath = "Gallery29913/gallery_0/" + fileNames[nPosition];
                String title = titles[nPosition];
                String caption = captions[nPosition];
                // New fragments take the current caption toggle and the shared image loader, so
                // pages created after a toggle already match it.
                return PhotoViewerFragment.newInstance(fullPath, title, caption, Gallery29913_Content.this.captionsShown, Gallery29913_Content.this.imageLoader);
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Returns the fragment already held for this position or a newly created one. The
            // stored weak reference is replaced either way, so the map always points at the
            // fragment the pager is using.
            Object obj = super.instantiateItem(container, position);
            if (obj != null)
            {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                WeakReference<Fragment> prevFrag = fragmentRefs.get(position);
                if (prevFrag != null)
                {
                    prevFrag.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery29913_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        int retVal = super.getDetailOverridesResId();
        if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (retVal == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return retVal;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Group ids match those given in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without action, and any other group is handed to the superclass.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex != -1)
        {
            switch (item.getGroupId())
            {
                case 3:
                    if (shareEnabled) {
                        Intent sendChooser = createShareChooser(currentIndex);
                        if (sendChooser != null) {
                            startActivity(sendChooser);
                        }
                    }
                    break;
                case 2:
                    break;
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Order matters: the receiver is registered before any wallpaper can be set, and the adapter
     * is attached before the starting page is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        float pageMarginDp = 16;
        Bundle extras;
        int targetIndex;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery29913_activity_title);
        // Saved state defaults to captions shown when the key is missing; a fresh start uses
        // captionsEnabled instead.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts the 16 dp gap between pages to pixels, for example 32 px at a display density
        // of 2.0.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMarginDp, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int) pixels);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (indexFromExtras)
        {
            targetIndex = -1;
            extras = intent.getExtras();
            if (extras != null) {
                // "index_position" chooses the opening page. When it is absent the default of -1
                // leaves the pager on its first page.
                targetIndex = extras.getInt("index_position", -1);
            }
            if (targetIndex != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(targetIndex, false);
            }
        }
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, contentLayout, AdSlot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Items are added only for enabled features, and each group id must match a case in
        // onContextItemSelected.
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            // Menu items for disabled features are removed from the inflated menu so they never
            // appear.
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled)
        {
            // The share item is added in code with R.id.share, which is the id
            // onOptionsItemSelected handles.
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null)
            {
                // SHOW_AS_ACTION_ALWAYS keeps the share icon on the toolbar.
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into the same layout and slot as onCreate.
        AdHelper.loadBanner(this, contentLayout, AdSlot.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int currentIndex;
        int id = item.getItemId();
        switch (id)
        {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent sendChooser = createShareChooser(viewPager.getCurrentItem());
                if (sendChooser != null) {
                    startActivity(sendChooser);
                }
                return true;
            // Flips the caption state, animating the change on the current page and applying it
            // without animation to every other live fragment.
            case R.id.captions:
                captionsShown = !captionsShown;
                currentIndex = viewPager.getCurrentItem();
                updateFragment(currentIndex, captionsShown, true);
                // Walks every position and skips any page without a reference or whose fragment
                // has been cleared.
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    Fragment frag = ref != null ? ref.get() : null;
                    PhotoViewerFragment viewerFragment = (PhotoViewerFragment)frag;
                    if (i != currentIndex && viewerFragment != null)
                    {
                        viewerFragment.showCaption(captionsShown, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty result array, which happens when the request is interrupted, or a
                // denial does nothing. A grant sets the wallpaper for the page current now.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaperFromAssets(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Uses the same key and the same default of true as onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The photo_main layout must contain R.id.pager and R.id.contentAdLayout, which onCreate
        // and onDelayedAdLoad look up.
        setContentView(R.layout.photo_main);
    }
}
