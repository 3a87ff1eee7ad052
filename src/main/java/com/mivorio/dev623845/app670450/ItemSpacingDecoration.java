/*
 * Adds equal padding around every grid or list item, so neighbouring items end up the full spacing
 * apart.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps the given spacing, in dp, between neighbouring items: half of it on each side of each.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public ItemSpacingDecoration(Context context, float dp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // The spacing is converted to pixels before it is halved. For example, 8 dp at density 2
        // is 16 px, giving 8 px per side: two neighbours sit 16 px apart, while the outer edges
        // get only 8 px.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets whatever its position, so the first and last items get
        // them too.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
