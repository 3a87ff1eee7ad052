/*
 * Paging view for the photo viewer, one page per photo, with the standard ViewPager behaviour.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager, one page per photo.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the pager is inflated from layout XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
