/*
 * Content provider that serves app assets by URI. The leading character of the path is stripped
 * and the rest is passed to AssetManager.openFd. Insert, update and delete change nothing and
 * return null or 0, and getType reports every URI as JPEG. query returns a single row naming the
 * last path segment, with a size column only when the asset opens with a nonzero length. onCreate
 * must run first, since every read uses the AssetManager it stores.
 */
package com.mivorio.dev700274.app889343;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Reported for every URI, whatever the asset actually contains.
     */
    private static final String imageMIMEType = "image/jpeg";

    private AssetManager assetManager;

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds a localized message that includes the failing URI.
     */
    private static String errorMessageFor(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public String getType(Uri uri) {
        return imageMIMEType;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPath();
        // Drops the leading slash: "/img/a.jpg" becomes the asset name "img/a.jpg".
        name = name.substring(1);
        if (name == null) {
            throw new FileNotFoundException(errorMessageFor(uri));
        } else {
            try {
                // Any IOException from openFd, such as for a missing asset, is rethrown as
                // FileNotFoundException with the localized message.
                return assetManager.openFd(name);
            } catch (IOException ioe) {
                throw new FileNotFoundException(errorMessageFor(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // No raw descriptor is offered; reads go through the asset-descriptor methods.
        return null;
    }

    /**
     * Ignores the MIME filter and options and opens the asset the same way as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String name = uri.getPath();
        name = name.substring(1);
        if (name == null) {
            throw new FileNotFoundException(errorMessageFor(uri));
        } else {
            try {
                return assetManager.openFd(name);
            } catch (IOException ioe) {
                throw new FileNotFoundException(errorMessageFor(uri));
            }
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String uriFileName = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, and then the cursor omits the size column.
        long assetSize = 0L;
        if (uriFileName != null) {
            AssetFileDescriptor tempFile;
            try {
                // Opened only to read its length; the descriptor is closed right after.
                tempFile = assetManager.openFd(uriFileName);
                if (tempFile != null) {
                    assetSize = tempFile.getLength();
                    try {
                        tempFile.close();
                    } catch (IOException e) {
                        // the size is already known
                    }
                }
            } catch (IOException e) {
                assetSize = 0L;
            }
        }
        // A zero size gives three columns without _size; otherwise four columns with _size second.
        String[] cols = assetSize == 0 ?
                new String[]{"_display_name", "mime_type", "_data"} :
                new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(cols);
        if (assetSize == 0) {
            // _data holds the last path segment, not a filesystem path.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), imageMIMEType, uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), assetSize, imageMIMEType, uri.getLastPathSegment()});
        }

        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
