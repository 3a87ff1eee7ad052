/*
 * Gives one shared loader for asset images. A path already in the small recent-bitmap cache comes
 * back at once as a drawable. Otherwise Glide loads the asset, a listener stores the bitmap in the
 * cache, and the given target shows it, so later requests for that path skip Glide.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads asset images through Glide and keeps the most recent ones, so an image that is already
 * loaded is handed back at once.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    /**
     * With LruCache's default entry size of one, this keeps the 24 most recently used bitmaps
     * whatever their byte size, and evicts the least recently used one beyond that.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(24);

    private ImageLoader(Context context) {
        // The application context is kept so that the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling first cannot each create a loader. Only the first
     * caller's context is used.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the image at this asset path when it is already loaded. Otherwise returns null, and
     * the target gets the image once Glide has it.
     */
    public BitmapDrawable load(final String path, ImageLoadTarget target) {
        // A cache hit skips Glide and returns a drawable the caller sets itself. In that case the
        // target is never called.
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + path))
                .asBitmap()
                .listener(new RequestListener<Uri, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's usual handling; nothing is
                        // cached, so a later call tries again.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Caching here, before the target receives the bitmap, lets the next load
                        // of this path return at once.
                        bitmaps.put(path, resource);
                        // False lets Glide go on and hand the bitmap to the target as usual.
                        return false;
                    }
                })
                .into(target);
        // Null tells the caller the image will arrive later through the target.
        return null;
    }
}
