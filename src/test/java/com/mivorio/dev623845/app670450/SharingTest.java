/*
 * Checks sharing. The dashboard's share action shares the app's store link. Long-pressing in the
 * index, and using the share action or a long press in the viewer, shares the photo through a
 * chooser with a content uri. The asset provider is exported, reports a name, type and size, and
 * fails with a message on a missing asset. assertSharesPhoto reads each shared uri back through
 * the content resolver and compares it byte for byte with the asset.
 */
package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * Content uri prefix for the provider that serves assets; the rest of the uri is the asset
     * path.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev623845.app670450.provider.FileAssetProvider/";
    /**
     * Asset folder holding the gallery's photos.
     */
    private static final String PHOTOS = "Gallery215576/gallery_670450_623845_215576/";

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static byte[] read(InputStream in) throws Exception {
        // The stream is closed after reading, whether the read succeeds or fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * Checks that the activity started a chooser sharing the photo, and reads it back as the
     * receiving app does.
     */
    private static void assertSharesPhoto(Activity activity, String file) throws Exception {
        // Takes the next intent the activity started, so each call checks one share in the order
        // they happened.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is the provider prefix followed by the asset path, so the provider can map it
        // straight back to the asset.
        assertEquals(AUTHORITY + PHOTOS + file, stream.toString());
        // Reading through the resolver, as a receiving app would, must give exactly the asset's
        // bytes.
        assertArrayEquals(read(activity.getAssets().open(PHOTOS + file)), read(resolver().openInputStream(stream)));
    }

    @Test
    public void dashboardShareActionSharesTheApp() {
        RootDashboardActivity dashboard = Robolectric.buildActivity(RootDashboardActivity.class).setup().get();

        shadowOf(dashboard).clickMenuItem(R.id.share);

        // The app share goes through a chooser too, so the send intent is unwrapped from it.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + dashboard.getPackageName()));
    }

    @Test
    public void indexLongPressSharesThePhoto() throws Exception {
        Gallery215576 index = Robolectric.buildActivity(Gallery215576.class).setup().get();
        // Child 2 is the third entry, which is why photo3.jpg is expected.
        View entry = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2);

        // True means the activity handled the Share item.
        assertTrue(index.onContextItemSelected(Screens.contextMenuItem(entry, "Share")));

        assertSharesPhoto(index, "photo3.jpg");
    }

    @Test
    public void viewerShareActionAndLongPressShareTheCurrentPhoto() throws Exception {
        Gallery215576_Content viewer = Screens.viewer(1).get();

        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesPhoto(viewer, "photo2.jpg");

        // Page 1 is the one shown, since the viewer opened at position 1, and its long-press menu
        // must share the same photo.
        View photo = Screens.page(viewer, 1).findViewById(R.id.photo);
        assertTrue(viewer.onContextItemSelected(Screens.contextMenuItem(photo, "Share")));
        assertSharesPhoto(viewer, "photo2.jpg");
    }

    @Test
    public void providerDescribesAnAssetAndLeavesOutTheSizeItCannotRead() throws Exception {
        Uri photo = Uri.parse(AUTHORITY + PHOTOS + "photo1.jpg");
        // Exported, so the app that receives a share can read it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(photo.getAuthority(), 0).exported);
        assertEquals("image/jpeg", resolver().getType(photo));
        try (Cursor cursor = resolver().query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The size column must match the asset's byte count, which the read below confirms.
            assertEquals(3656, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        assertEquals(3656, read(resolver().openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()).length);

        // For a missing asset, a query still returns a cursor, but without a SIZE column, since
        // there is no size to read.
        try (Cursor cursor = resolver().query(Uri.parse(AUTHORITY + "missing.jpg"), null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void openingAMissingAssetFailsWithTheMessage() {
        Uri missing = Uri.parse(AUTHORITY + "missing.jpg");
        try {
            resolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The provider's message names the uri it could not open.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
