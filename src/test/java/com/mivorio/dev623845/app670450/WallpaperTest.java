/*
 * Robolectric tests of "Set as wallpaper" from the photo index and from the photo viewer. Before
 * each test, a content provider in the test class takes the MediaStore authority and records every
 * inserted file path, so the tests can check three things: the copy in Pictures/Car Wallpaper, its
 * media-store registration, and the chooser that offers it through ACTION_ATTACH_DATA. Other tests
 * cover the storage-permission request (code 2) and its rationale dialog. They also cover the
 * fallbacks used when no app accepts ATTACH_DATA: setting the wallpaper directly with one toast,
 * or opening the device's wallpaper picker.
 */
package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The permission the copy needs: tests either grant it on the application shadow or leave it
     * ungranted to drive the request path.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Asset folder holding the gallery photos; asset() prefixes it, so expected bytes are read
     * from the same source the app copies from.
     */
    private static final String PHOTOS = "Gallery215576/gallery_670450_623845_215576/";

    /**
     * One application instance serves permission grants, broadcasts and the WallpaperManager
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit creates a new test object for each test method, so this provider and its path list
     * start empty in every test.
     */
    private final MediaStoreStandIn mediaStore = new MediaStoreStandIn();

    /**
     * The device's media store as apps that name file paths knew it: Robolectric's own one
     * refuses the _data column, and nothing here indexes new files as a device does.
     */
    private static final class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * Paths are kept in insertion order, so the last element is always the most recent insert.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it needs no setup.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the DATA column, the file path, is kept; other values are ignored. The returned
            // id is the list size after adding, so the first insert into EXTERNAL_CONTENT_URI
            // gives that URI with /1 appended.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void useMediaStoreStandIn() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    /**
     * Expected location of a copy: a "Car Wallpaper" folder under the public Pictures directory,
     * for example .../Car Wallpaper/wallpaper1.jpg.
     */
    private static File copy(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Car Wallpaper"), name);
    }

    private byte[] asset(String file) throws Exception {
        try (InputStream in = app.getAssets().open(PHOTOS + file)) {
            return in.readAllBytes();
        }
    }

    /**
     * setup() lays the activity out, so the recycler has child views to long-press.
     */
    private static Gallery215576 index() {
        return Robolectric.buildActivity(Gallery215576.class).setup().get();
    }

    /**
     * The position is an index among the recycler's laid-out children. The menu handler is called
     * directly, with no long-press gesture.
     */
    private static void longPressWallpaper(Gallery215576 index, int position) {
        View entry = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
        index.onContextItemSelected(Screens.contextMenuItem(entry, "Set as wallpaper"));
    }

    /**
     * Checks the copy and the chooser that offers it to the apps that set wallpapers.
     */
    private void assertOffered(Activity activity, String copyName, String file) throws Exception {
        // A byte-for-byte match with the asset shows the file is an exact copy, not a re-encoded
        // image.
        assertArrayEquals(asset(file), Files.readAllBytes(copy(copyName).toPath()));
        // The latest insert must be this copy's path, so every offer has to register its own file.
        assertEquals(copy(copyName).getPath(), mediaStore.paths.get(mediaStore.paths.size() - 1));
        // getNextStartedActivity consumes the recorded intent, so calls made one after another
        // check successive offers in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking ignores any other flags; both grant bits must be set.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void withPermissionTheIndexCopiesThePhotoAndOffersItAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery215576 index = index();

        // Child 1 is the second entry, whose asset is photo2.jpg.
        longPressWallpaper(index, 1);
        assertOffered(index, "wallpaper.jpg", "photo2.jpg");
        // The first broadcast asks the media scanner to index the new file, which nothing in the
        // test environment does by itself.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy("wallpaper.jpg").getPath(), scan.getData().getPath());

        // The name is taken now.
        longPressWallpaper(index, 2);
        // wallpaper.jpg already exists, so the second copy must take the next free name,
        // wallpaper1.jpg.
        assertOffered(index, "wallpaper1.jpg", "photo3.jpg");
    }

    @Test
    public void withoutPermissionTheIndexAsksAndSetsTheChosenPhotoOnlyWhenGranted() throws Exception {
        // No permission is granted, so the long press has to ask for it.
        Gallery215576 index = index();

        longPressWallpaper(index, 2);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // Request code 2 is how the index recognises this request when the result arrives.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {PERMISSION}, request.requestedPermissions);
        // Clears any intent already recorded, so the later null check covers only what the results
        // below start.
        shadowOf(index).getNextStartedActivity();

        // A denial and an empty result array, as when the request is cancelled, must both leave no
        // file and start nothing.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertFalse(copy("wallpaper.jpg").exists());
        assertNull(shadowOf(index).getNextStartedActivity());

        shadowOf(app).grantPermissions(PERMISSION);
        // The photo chosen before asking (entry 2, photo3.jpg) must still be the one copied once
        // the grant arrives.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOffered(index, "wallpaper.jpg", "photo3.jpg");
    }

    @Test
    public void whenARationaleIsDueTheViewerExplainsFirstAndOnlyItsPositiveButtonAsks() {
        // With the rationale flag set, the viewer must explain the need in a dialog before any
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery215576_Content viewer = Screens.viewer(0).get();

        View photo = Screens.page(viewer, 0).findViewById(R.id.photo);
        viewer.onContextItemSelected(Screens.contextMenuItem(photo, "Set as wallpaper"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        // Choosing the menu item again shows a new dialog; only its positive button leads to a
        // request with code 2.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoTakerTheViewerSetsTheWallpaperItselfAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        // With activity checking on, an intent that no activity resolves fails to start, so
        // ACTION_ATTACH_DATA has no taker and the fallback runs.
        shadowOf(app).checkActivities(true);
        Gallery215576_Content viewer = Screens.viewer(1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // A system bitmap in the WallpaperManager shadow shows the viewer set the wallpaper
        // itself.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The system announces each change; only the one this app made is toasted.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the first broadcast; the second, sent after the app's change has been
        // announced, must not add a toast.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoTakerTheIndexOpensTheWallpaperPickerWhereTheDeviceHasOne() {
        shadowOf(app).grantPermissions(PERMISSION);
        shadowOf(app).checkActivities(true);
        // A picker component that exists only in the test is registered with an
        // ACTION_SET_WALLPAPER filter. The DEFAULT category is needed because implicit
        // startActivity intents only match filters that carry it.
        ComponentName picker = new ComponentName("wallpaper.picker", "wallpaper.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Gallery215576 index = index();

        longPressWallpaper(index, 0);

        // The index hands the choice to the picker and sets no bitmap itself.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
