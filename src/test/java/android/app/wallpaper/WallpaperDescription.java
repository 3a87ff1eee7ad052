package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks, so
 * WallpaperManager could not load in the host. Nothing uses it; it only has to exist.
 */
public final class WallpaperDescription {
}
