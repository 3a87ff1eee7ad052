/*
 * Holds menu and theme steps that several screens share: Up acting as Back, and looking up the
 * manifest's application theme.
 */
package com.mivorio.dev623845.app670450;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * Menu and theme handling that the screens share.
 */
public final class MenuActions {

    private MenuActions() {
    }

    /**
     * Handles the items every screen has: Up goes back.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like the Back key, so it returns to whatever screen started this
            // one.
            activity.onBackPressed();
            return true;
        }
        // False lets the calling screen or the framework handle every other item.
        return false;
    }

    /**
     * The theme the manifest gives the app.
     */
    public static int resolveThemeId(Context context) {
        // The manifest's application-level theme resource, which is 0 when the manifest sets none.
        return context.getApplicationInfo().theme;
    }
}
