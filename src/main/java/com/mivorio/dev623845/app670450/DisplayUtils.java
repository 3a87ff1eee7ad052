/*
 * Gives grids the screen measures they need to choose a column count. One test says whether the
 * screen is wider than the reference width. The other gives that reference width in this screen's
 * pixels.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;

/**
 * Screen measures for grids. A grid's requested column count is meant for a portrait phone; wider
 * screens fit more columns of about the same width.
 */
public final class DisplayUtils {

    /**
     * The width, in dp, that requested column counts are meant for.
     */
    private static final int REFERENCE_WIDTH_DP = 360;

    private DisplayUtils() {
    }

    public static boolean useAdaptiveColumns(Context context) {
        // The test is strictly greater than, so a screen exactly 360 dp wide keeps the requested
        // column count.
        return context.getResources().getConfiguration().screenWidthDp > REFERENCE_WIDTH_DP;
    }

    /**
     * The reference width in pixels on this screen.
     */
    public static int getReferenceWidth(Context context) {
        // At density 2.0 this is 360 × 2.0 = 720 pixels; rounding keeps fractional densities such
        // as 1.5 (540 px) whole.
        return Math.round(REFERENCE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }
}
