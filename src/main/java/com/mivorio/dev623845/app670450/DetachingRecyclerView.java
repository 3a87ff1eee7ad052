/*
 * RecyclerView that drops its adapter each time it leaves the window; the constructors only pass
 * through.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs after super so RecyclerView's own detach work finishes first; true removes and
        // recycles the views the old adapter bound.
        super.onDetachedFromWindow();

        // release the adapter once the view is detached
        swapAdapter(null, true);
    }
}
