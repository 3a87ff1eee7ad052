/*
 * Falls back to the system wallpaper picker. The checks ask the package manager whether any app
 * handles the wallpaper-picker or attach-data intents on this device. handleFallback opens the
 * picker.
 */
package com.mivorio.dev623845.app670450;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The system's wallpaper picker, for when no app takes a photo to set as wallpaper; the photo has
 * then been saved to Pictures, where the picker finds it. The checks ask this device.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    private static boolean resolves(Intent intent) {
        // Uses the application instance, so these checks work only after the application has been
        // created.
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        // resolveActivity returns null when no installed app handles the intent.
        return intent.resolveActivity(packageManager) != null;
    }

    /**
     * Whether this device has a wallpaper picker.
     */
    public static boolean isAvailable() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Whether some app takes a photo to set as wallpaper through the chooser.
     */
    public static boolean isChooserSupported() {
        // An attach-data intent for any image type is the one that lets other apps use an image,
        // such as setting it as wallpaper.
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * The fallback applies whenever the device has a picker; whether the chooser is supported is
     * not checked here.
     */
    public static boolean shouldHandleFallback() {
        return isAvailable();
    }

    public static void handleFallback(Activity activity) {
        show(activity);
    }

    public static void show(Activity activity) {
        // Starting the picker with no app able to handle it would throw, which is why isAvailable
        // exists.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
