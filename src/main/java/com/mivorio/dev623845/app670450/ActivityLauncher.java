/*
 * Opens one screen from another through a single static call, so every screen starts the next the
 * same way.
 */
package com.mivorio.dev623845.app670450;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens from one another.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
