/*
 * Serves files from the app's assets through a content URI, using the URI path without its leading
 * slash as the asset name. The open calls hand back AssetManager.openFd descriptors and turn IO
 * failures into FileNotFoundException with a localized message. Query returns a single row
 * describing the asset, adding the size column only when a nonzero length could be read. Every
 * file is typed image/jpeg, and the insert, update and delete calls change nothing.
 */
package com.mivorio.dev623845.app670450;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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
     * Set in onCreate and used by every open and query path.
     */
    private AssetManager assetManager;

    /**
     * Uses the application instance, formatting the URI into the unable_to_open_file string.
     */
    private static String buildErrorMessage(Uri uri) {
        Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Same type for every URI, whatever its extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String assetFile = uri.getPath().substring(1);
        if (assetFile == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd only succeeds for assets stored uncompressed; the caller owns and must close
            // the returned descriptor.
            return assetManager.openFd(assetFile);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws
    FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        final String assetFile = uri.getPath().substring(1);
        if (assetFile == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetFile);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset can't be opened, so an empty asset and an unreadable one give the
        // same row shape.
        long assetFileSize = 0;

        String assetFileName = uri.getPath().substring(1);

        if (assetFileName != null) {
            AssetFileDescriptor assetFd = null;

            // Any IOException is swallowed so the query still returns a row, just without a size.
            try {
                assetFd = this.assetManager.openFd(assetFileName);

                if (assetFd != null) {
                    assetFileSize = assetFd.getLength();
                }
            } catch (IOException e) {

            } finally {
                // The descriptor is only needed for its length, so it is closed right away.
                if (assetFd != null) {
                    try {
                        assetFd.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        // when no size could be read the size column is left out
        String[] cols = assetFileSize == 0
                ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor c = new MatrixCursor(cols);

        // Values must follow the column order above: with size 2048 the row is name, 2048,
        // image/jpeg, name, where the DATA column holds the last path segment.
        c.addRow(
                assetFileSize == 0
                        ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                        : new Object[]{uri.getLastPathSegment(), assetFileSize, "image/jpeg", uri.getLastPathSegment()});

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
