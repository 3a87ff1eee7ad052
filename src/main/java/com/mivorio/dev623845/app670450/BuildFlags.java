/*
 * Holds switches fixed at build time and builds the intent that shares the app. The wallpaper
 * switch only mirrors the restricted flag, so changing RESTRICTED changes both answers together.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.content.Intent;

/**
 * Switches fixed when the app is built, and the intent that shares the app.
 */
public final class BuildFlags {

    /**
     * A restricted build leaves out setting photos as wallpaper.
     */
    private static final boolean RESTRICTED = false;

    private BuildFlags() {
    }

    public static boolean isRestricted() {
        return RESTRICTED;
    }

    public static boolean isWallpaperDisabled() {
        return isRestricted();
    }

    /**
     * A chooser that shares the app's name and its store link, made from the package name.
     */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space, then the store page address with this package's name
        // as its id. So an app named Foo in package a.b shares "Foo" followed by an address ending
        // in id=a.b.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id=" + context.getPackageName());

        // The chooser makes the system ask which app to share with, under the share_using title,
        // rather than going straight to a default.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
