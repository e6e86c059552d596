/*
 * Shows bundled asset images as a grid of square thumbnails; tapping one opens a detail screen at
 * that index, and a long press offers setting it as wallpaper or sharing it. The adapter reads
 * file names from a string array and hands clicks back through IndexListener, whose onIndexChanged
 * this activity implements. The wallpaper path first gets the storage permission, then copies the
 * asset into the public Pictures folder, finds or adds its MediaStore row and offers an
 * ATTACH_DATA chooser, with direct WallpaperManager stream writes as fallbacks. selectedPosition
 * carries the chosen item across the asynchronous permission request. wallpaperPending, set before
 * a direct write, lets WallpaperReceiver show a success toast, so the receiver must stay
 * registered between onCreate and onDestroy.
 */
package com.mivorio.dev230101.app308279;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery29913 extends MivorioActivity implements IndexListener {
	/**
	 * Request code for the storage permission; onRequestPermissionsResult only acts on this code
	 * and passes any other to the superclass.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

	PhotoAdapter adapter;
	
	/**
	 * -1 means no theme chosen yet, so onCreate asks ThemeHelper only on the first pass.
	 */
	int themeId = -1;
	int permissionRequestCode;
	private int selectedPosition;
	private int lastIndex = -1;
	/**
	 * True only while a direct WallpaperManager write is in flight; WallpaperReceiver clears it,
	 * and so does an IOException during the write.
	 */
	private boolean wallpaperPending = false;
	/**
	 * A single instance, so the same object passed to registerReceiver in onCreate can be passed
	 * to unregisterReceiver in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutMode = 1;

	/**
	 * Static and set once when the class loads, so every ThumbnailHolder and menu handler sees the
	 * same flags for the life of the process.
	 */
	private static boolean wallpaperEnabled;
	private static boolean shareEnabled;
	private static MivorioActivity.ParentChecker parentChecker;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	static
	{
		wallpaperEnabled = !MarketLauncher.isBlocked();
		shareEnabled = true;

		parentChecker = new MivorioActivity.ParentChecker();
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * The receiver is registered before any view work, so a wallpaper change that a later step
	 * triggers is seen by this activity.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		registerReceiver( wallpaperReceiver, filter );

		if (themeId == -1)
			themeId = ThemeHelper.getThemeId(this);

		setToolbarTitle(R.string.Gallery29913_activity_title);
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {

			// Column math example: on a 1920x1080 display the width is min(640, 360) = 360, so
			// 1920 / 360 gives 5 columns.
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;

			// The integer division dropped a remainder (5 < 5.33), so a sixth column is added
			// rather than leaving a gap.
			if (columnCount < (double)display.getWidth()/(double)columnWidth) {
				columnCount += 1;
			}

			// Width is then shared out evenly: 1920 / 6 = 320 pixels per column. On 1080x1920 the
			// count stays 3 and the width stays 360.
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutMode is fixed at 1, so the grid manager with columnCount spans is what runs.
			// Any other value falls back to a single list.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, columnWidth, this);

			// Spacing is added only for the grid, matching the layout manager chosen above.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}
		
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery29913_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with registerReceiver in onCreate; without it the activity's receiver would be
		// leaked after destruction.
		unregisterReceiver(wallpaperReceiver);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();
	}

	public void onStart()
	{
		super.onStart();
	}

	public void onStop()
	{
		super.onStop();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Called from ThumbnailHolder.onClick with the tapped adapter position.
	 */
	@Override
	public void onIndexChanged(int position)
	{
		Intent intent;
		
		try {
			// The target screen is loaded by name. If that class cannot be found, the exception is
			// swallowed and the tap does nothing.
			intent = new Intent(this, Class.forName("com.mivorio.dev230101.app308279.Gallery29913_Content"));
			// If that screen is already in the back stack, the activities above it are cleared
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Binds one thumbnail per entry of the index file array, sized to a square of the computed
	 * column width.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter{
		private final LayoutInflater inflater;
		Resources resources;

		private int columnWidth;

		private ImageLoader imageLoader = null;

		/**
		 * This array drives the grid; wallpaper and share instead index
		 * R.array.Gallery29913_photo_files by the same position.
		 */
		int photoFilesArrayId = R.array.Gallery29913_photo_index_files;

		String[] photoFiles;

		private IndexListener itemClickListener;

		/**
		 * Holds one grid cell and routes its click and long-press back to the listener with the
		 * current adapter position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IndexListener clickListener;

			public ThumbnailHolder(View view, int columnWidth, IndexListener listener)
			{
				super(view);

				clickListener = listener;
				view.setOnClickListener(this);

				// With both flags false, no context menu listener is set, so a long press shows no
				// menu.
				if (wallpaperEnabled || shareEnabled)
					view.setOnCreateContextMenuListener(this);

				thumbnail = view.findViewById(R.id.thumbnail);

				// Forces the image into a columnWidth by columnWidth square, so every cell in a
				// row has the same size.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
			}

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					// Read at click time rather than at bind time, because a holder is reused for
					// different positions.
					int position  = getAdapterPosition();

					clickListener.onIndexChanged(position);
				}
			}

			/**
			 * The adapter position becomes each item's id, and the group id selects the action: 1
			 * for wallpaper, 3 for share.
			 */
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);

			}
		}

		public PhotoAdapter(Context context, int columnWidth, IndexListener itemClickListener) {
			inflater = LayoutInflater.from(context);

			imageLoader = ImageLoader.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);

			this.columnWidth = columnWidth;
			this.itemClickListener = itemClickListener;
		}

		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			ThumbnailHolder thumbViewHolder = (ThumbnailHolder) viewHolder;

			if (thumbViewHolder != null && thumbViewHolder.thumbnail != null) {
				// Asset paths are built by prefixing the fixed gallery folder, e.g. "pic.jpg"
				// becomes "Gallery29913/gallery_0/pic.jpg".
				String file = "Gallery29913/gallery_0/" + photoFiles[position];

				ImageLoadRequest loadRequest = new ImageLoadRequest(thumbViewHolder.thumbnail, file);

				// The tag keeps the requested path while the image is still not shown. When the
				// loader returns a drawable at once, it is shown and the tag is cleared.
				thumbViewHolder.thumbnail.setTag(file);

				BitmapDrawable drawable = imageLoader.load(file, loadRequest);

				if (drawable != null) {
					thumbViewHolder.thumbnail.setImageDrawable(drawable);
					thumbViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view, columnWidth, itemClickListener);
		}

	}
	
	/**
	 * Handles the items added in onCreateContextMenu, where the item id carries the adapter
	 * position.
	 */
	public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // -1 matches RecyclerView.NO_POSITION, which a holder reports when it is not bound, so
        // such items go to the superclass.
        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
		case 1:	// Wallpaper menu
			if (wallpaperEnabled) {
				// The dialog path asks with permissionRequestCode, set to
				// MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, so both request paths end in the
				// same branch of onRequestPermissionsResult.
				permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
				// Kept in a field because the permission result arrives later in a separate
				// callback that has no access to the menu item.
				selectedPosition= id;

				// With the permission already granted, the wallpaper is set at once. Otherwise it
				// is set only after onRequestPermissionsResult reports a grant.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Show an explanation to the user *asynchronously* -- don't block
						// this thread waiting for the user's response! After the user
						// sees the explanation, try again to request the permission.
						String message = getString(R.string.file_save_permission_request);

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The same listener serves both buttons, and only the positive one
								// asks for the permission.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery29913.this,
											new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						};

						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
					} else {

						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(this,
								new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
								MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
					}
				} else {
					setWallpaper(selectedPosition);
				}
			}
			break;
		case 2: // Show menu
			break;
		case 3:
			if (shareEnabled) {
				onShareActionSelected(id);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

        return true;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
	
	/**
	 * Maps a position to its asset path, or returns an empty string when the array entry is empty.
	 * Callers skip work on an empty result.
	 */
	private String getAssetPath(int position) {
		String[] files = getResources().getStringArray(R.array.Gallery29913_photo_files);

		if (files[position] != "")
			return "Gallery29913/gallery_0/" + files[position];
		else
			return "";
	}

	private void setWallpaper(int position) {
		
		if (wallpaperEnabled) {
        	// The chooser route is taken on SDK 9 and above or when the legacy helper asks for it.
        	// The direct stream write below runs only otherwise.
        	if(Build.VERSION.SDK_INT >= 9 || LegacyWallpaperHelper.needsLegacy())
        	{
        		setWallpaperViaIntent(position);
	    	} else {
	    		String file = getAssetPath(position);

				if (file != "") {
					try {
						// Set before the write so that the ACTION_WALLPAPER_CHANGED broadcast it
						// causes produces the success toast.
						wallpaperPending = true;
		        		try (InputStream is = getResources().getAssets().open(file)) {
		                	WallpaperManager.getInstance(this).setStream(is);
		        		}
		                getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
        	}
		}
	}
	
	/**
	 * Lets another app apply the image: the asset is copied to shared storage, resolved to a
	 * MediaStore content URI and offered through a chooser.
	 */
	private void setWallpaperViaIntent(int position) {
		if (wallpaperEnabled) {
			String file = getAssetPath(position);

			if (file != "") {
				// A null result means the copy failed and a toast was already shown, so nothing
				// more is done.
				Uri outputUri = copyAssetToPictures(position, wallpaperEnabled);
				if (outputUri == null)
					return;

				Uri contentUri = findOrInsertMediaUri(this, new File(outputUri.getPath()));

				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Grants the receiving app access to the content URI for as long as it handles
					// the intent.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the picked app run in its own task rather than inside this
					// activity's task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// With no app able to take ATTACH_DATA, the legacy helper is tried first.
						// Otherwise the asset is streamed straight into WallpaperManager, as in
						// setWallpaper.
						if (LegacyWallpaperHelper.hasLegacyFallback()) {
							LegacyWallpaperHelper.applyLegacyFallback(this);
						} else {
							try {
								if (file != "") {
									try {
										wallpaperPending = true;
										try (InputStream is = getResources().getAssets().open(file)) {
											WallpaperManager.getInstance(this).setStream(is);
										}
										getActivityTitleForAnalytics();
									} catch (IOException ex) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException ex) {
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Fires for every wallpaper change. The toast shows only after a direct write from this
     * activity, not after the chooser route, which leaves wallpaperPending false.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending)
            {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	
            	wallpaperPending = false;
            }
        }
    }
	
	private Uri copyAssetToPictures(int position, boolean useWallpaper) {
		Uri returnUri = null;
		File dest = null;
		File pictureContainer = null;
		String file = getAssetPath(position);

		if (file != "") {
			Uri asset = Uri.parse(file);
			
			if (asset != null) {
				String filename = asset.getLastPathSegment();
				// The extension keeps its dot, e.g. "pic_03.jpg" gives ".jpg".
				String extension = filename.substring(filename.lastIndexOf("."));
				
				// For wallpaper use, the base name is replaced, so "pic_03.jpg" is saved as
				// "wallpaper.jpg", or "wallpaper1.jpg" and so on if that name is taken.
				if(useWallpaper) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}
				
				// On SDK 8 and above the system's public Pictures directory is used. Older
				// releases build the same kind of path by hand under external storage.
				if (Build.VERSION.SDK_INT >= 8) {
					pictureContainer = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Glitter Wallpapers");
				} else {
					pictureContainer = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Glitter Wallpapers");
				}

				if (!pictureContainer.exists()) {
					pictureContainer.mkdirs();
				}

				String outputFilePath = pictureContainer.getAbsolutePath();
				if (outputFilePath != null) {
					// Picks a name that does not exist yet in the folder, so earlier copies are
					// never overwritten.
					outputFilePath = uniqueFilePath(outputFilePath, filename, extension);
				}

				if (outputFilePath != null) {
					returnUri = Uri.parse(outputFilePath);

					if (returnUri != null) {
						dest = new File(returnUri.getPath());
					}
				}

				if (dest != null) {
					try {
						// openFd reads the asset through a file descriptor, which works only for
						// assets stored uncompressed in the package.
						AssetFileDescriptor fd = getResources().getAssets().openFd(file);
						copyAssetToFile(fd, dest);

						//Notify android so that media provider can find the image
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));

					} catch (IOException ex) {
						// A missing or partial copy is not handed on: the failure is shown instead.
						ex.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return null;
					}
				}
			}
		}
		
		return returnUri;
	}
	
	private static String uniqueFilePath(String dir, String fileName, String extension) {
		String outputFilePath = fileName + extension;
		File file = new File(dir, outputFilePath);
		int count = 0;

    	while(file.exists()) {
    		count++;
    		
    		outputFilePath = fileName + count + extension;
    		file = new File(dir, outputFilePath);
    	}
    	
    	return "file://" + dir + File.separator + outputFilePath;
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1. Failures are printed and rethrown so the caller
	 * can report them.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File fileDest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			byte[] buffer = new byte[8192];
			
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(fileDest));
			
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}			
	}
	
	/**
	 * Looks up an image row whose DATA column equals the file's absolute path, and builds its
	 * content URI from the row _ID.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		String path = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[] {
				path}, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
				int imageId = cursor.getInt(columnIndex);

				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					
			} else if (file.exists()) {
				ContentValues newValues = new ContentValues();
				newValues.put(MediaStore.MediaColumns.DATA,path);

				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,newValues);
			} else {
				return null;
			}
		} finally {
			// Closed in finally, so the cursor is released on every return path, including the
			// early returns above.
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Shares the asset at this position through the app's asset content provider. No chooser is
	 * started when the path is empty.
	 */
	private void onShareActionSelected(int position) {
		Intent intent = null;

		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String file = getAssetPath(position);

			if (file != "") {
				// The provider URI is the authority followed by the asset path, so the receiving
				// app reads the image from the APK assets rather than from a copied file.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app308279.provider.FileAssetProvider/" + file));

				intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		if (intent != null)
			startActivity(intent);
	}
}
