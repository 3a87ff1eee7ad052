/*
 * Acts as the Glide target for one image view and the url it was asked to show, and only puts the
 * bitmap in if that url still matches.
 */
package com.mivorio.dev623845.app670450;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Puts a loaded image into its view, unless the view's tag has meanwhile moved on to another url,
 * as it does when a recycled view is bound again.
 */
public class ImageLoadTarget extends SimpleTarget<Bitmap> {

    private final ImageView view;

    private final String url;

    public ImageLoadTarget(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        // The caller tags the view with the url before loading. If the view has since been rebound
        // to another url, or its tag is null, the bitmap is dropped rather than shown in the wrong
        // row.
        if (url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }
}
