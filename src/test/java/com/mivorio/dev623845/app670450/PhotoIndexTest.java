/*
 * Checks the photo index screen with Robolectric. Every photo gets a square thumbnail loaded
 * through Glide in ARGB_8888, and the grid has exactly one item decoration. A tap opens the viewer
 * at that position. A late image is ignored when its view has moved on to another url.
 */
package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    @Test
    public void indexShowsASquareThumbnailPerPhotoThroughGlide() throws Exception {
        Gallery215576 index = Robolectric.buildActivity(Gallery215576.class).setup().get();
        RecyclerView grid = index.findViewById(R.id.recycler);

        // One child per photo file; this relies on every entry being laid out in the test window
        // at once.
        assertEquals(index.getResources().getStringArray(R.array.Gallery215576_photo_index_files).length, grid.getChildCount());
        assertEquals(1, grid.getItemDecorationCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View entry = grid.getChildAt(i);
            // Glide decodes off the main thread, so the test waits for a drawable before checking
            // it.
            Screens.waitForImage(entry, R.id.thumbnail);
            ImageView thumbnail = entry.findViewById(R.id.thumbnail);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // GlideConfiguration, found through the manifest, asks for ARGB_8888.
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
        }
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtItsPosition() {
        Gallery215576 index = Robolectric.buildActivity(Gallery215576.class).setup().get();
        RecyclerView grid = index.findViewById(R.id.recycler);

        // Child 1 is the second entry, so the viewer should get position 1.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery215576_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Masking checks that the clear-top flag is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anImageArrivingForAViewThatMovedOnIsNotShown() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // The view is tagged "b.jpg", so a target for "a.jpg" must leave it empty and a target for
        // "b.jpg" must set the very same bitmap.
        view.setTag("b.jpg");
        new ImageLoadTarget(view, "a.jpg").onResourceReady(bitmap, null);
        assertNull(view.getDrawable());

        new ImageLoadTarget(view, "b.jpg").onResourceReady(bitmap, null);
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
