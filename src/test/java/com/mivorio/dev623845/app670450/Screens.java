package com.mivorio.dev623845.app670450;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

/**
 * Test help: lets Glide's threads and the main looper run.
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
}
