/*
 * Test helpers. viewer builds the viewer with an intent like the index's. page reaches a page's
 * view through the adapter's fragment references. waitUntil alternates running the main looper
 * with short sleeps while Glide threads work. contextMenuItem builds a view's long-press menu and
 * finds an item by its title.
 */
package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Test help: opens the photo viewer and its pages, lets Glide's threads and the main looper run,
 * and opens a view's long-press menu as the window does.
 */
final class Screens {

    private Screens() {
    }

    /**
     * The viewer as the index opens it; a null position leaves the extra out.
     */
    static ActivityController<Gallery215576_Content> viewer(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery215576_Content.class);
        if (position != null) {
            // With no extra, the viewer must fall back to its own default position.
            intent.putExtra("index_position", position);
        }
        return Robolectric.buildActivity(Gallery215576_Content.class, intent).setup();
    }

    static View page(Gallery215576_Content viewer, int position) {
        // Only pages the adapter still holds a fragment reference for can be reached.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms, so roughly ten seconds before giving up; each round
        // lets main-thread callbacks from background loads run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    static void waitForImage(View view, int imageViewId) throws InterruptedException {
        ImageView image = view.findViewById(imageViewId);
        waitUntil(() -> image.getDrawable() != null);
    }

    static MenuItem contextMenuItem(View view, String title) {
        Menu menu = new ContextMenuBuilder(view.getContext());
        // Builds the menu as the window does on a long press, so the activity's registered context
        // menu handler fills it in.
        view.createContextMenu((ContextMenuBuilder) menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        // Null when no item has that title.
        return null;
    }
}
