/*
 * Serves files packed in the app's assets through content URIs, where the URI path without its
 * leading slash names the asset. onCreate stores the asset manager, which both open methods and
 * query then use with that same path mapping. Every URI is reported as a JPEG image. Insert,
 * update and delete change nothing and openFile returns null, so data is read through the
 * asset-descriptor methods, while query gives one metadata row per URI.
 */
package com.mivorio.dev230101.app308279;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the system calls before the other provider methods.
     */
    private AssetManager assetManager;

    /**
     * Fills the URI into a string resource; both open methods use it when an asset cannot be
     * opened.
     */
    private static String getUnableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for any URI and matches the type column written by query.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For example, a URI path of "/photos/a.jpg" becomes the asset name "photos/a.jpg", since
        // asset names are relative.
        String fileName = uri.getPath().substring(1);

        if (fileName != null) {
            try {
                // openFd only works for assets stored uncompressed in the package; for any other
                // asset it throws, and control falls through to the exception below.
                return assetManager.openFd(fileName);
            } catch (IOException e) {
            }
        }

        // Reached only when openFd failed, so the caller gets a FileNotFoundException that names
        // the URI.
        throw new FileNotFoundException(getUnableToOpenMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same path mapping as openAssetFile; the type filter and options are not checked, so any
        // requested type receives the raw asset.
        String fileName = uri.getPath().substring(1);

        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(getUnableToOpenMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        // Stays zero when the asset is empty or cannot be opened, and both cases are treated as an
        // unknown size.
        long length = 0;

        if (fileName != null) {
            AssetFileDescriptor asset = null;

            try {
                // The descriptor is opened only to read its length and is closed in the finally
                // block.
                asset = assetManager.openFd(fileName);
                if (asset != null) {
                    length = asset.getLength();
                }
            } catch (IOException io) {
            } finally {
                if (asset != null) {
                    try {
                        asset.close();
                    } catch (IOException closeError) {
                    }
                }
            }
        }

        // Create a cursor with the name, and the size only when it is known
        String[] cols;
        // The column list and the row below must match in count and order, with SIZE in second
        // place only when a length was found.
        if (length == 0)
            cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        else
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor returnCursor = new MatrixCursor(cols);
        // For example, "/img/x.jpg" at 2048 bytes gives the row ("x.jpg", 2048, "image/jpeg",
        // "x.jpg"); projection, selection and sort order are ignored.
        if (length == 0)
            returnCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            returnCursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});

        return returnCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
