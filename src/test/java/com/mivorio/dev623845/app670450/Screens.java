package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.function.BooleanSupplier;

/**
 * Test help: lets Glide's threads and the main looper run, and opens a view's long-press menu as
 * the window does.
 */
final class Screens {

    private Screens() {
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitForImage(View view, int imageViewId) throws InterruptedException {
        ImageView image = view.findViewById(imageViewId);
        waitUntil(() -> image.getDrawable() != null);
    }

    static MenuItem contextMenuItem(View view, String title) {
        Menu menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu((ContextMenuBuilder) menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        return null;
    }
}
