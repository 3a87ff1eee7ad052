package com.mivorio.dev623845.app670450;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that can raise its span count to fit the RecyclerView's measured width when
 * adaptive columns are on. It only holds the view weakly.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager never keeps a RecyclerView alive. It is empty before attach and after
     * detach.
     */
    protected WeakReference<RecyclerView> recyclerView;

    /**
     * Kept equal to the last value passed to setSpanCount.
     */
    protected int spanCount;

    /**
     * The constructor's span count, the base count for every recalculation.
     */
    private final int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        this.requestedSpanCount = spanCount;

        // Starts empty, so calculateSpanCount returns its argument unchanged until attached.
        recyclerView = new WeakReference<RecyclerView>(null);
    }

    /**
     * This function takes in a spanCount and adjusts it based on device characteristics
     * <p/>
     * It should only be called once a RecyclerView is attached
     */
    protected final int calculateSpanCount(int spanCount) {
        RecyclerView view = this.recyclerView.get();

        if (view == null) {
            return spanCount;
        }

        if (view.getWidth() == 0) {
            // The view hasn't been laid out yet so register a layout listener to wait until it is laid out
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnWidthLayoutListener(view));

            return spanCount;
        }

        Context context = view.getContext();

        if (DisplayUtils.useAdaptiveColumns(context)) {
            final int recyclerViewWidth = view.getWidth();

            // target column width for the requested span count
            final int dpiColumnWidth = DisplayUtils.getReferenceWidth(context) / spanCount;

            int bestDiff = Integer.MAX_VALUE;

            int bestSpanCount = spanCount;

            int lastDiff = Integer.MAX_VALUE;

            // try up to 9 span counts and keep the one whose column width is closest to the target
            for (int testCount = 0; testCount < 9; ++testCount) {
                final int spans = spanCount + testCount;

                final int columnWidth = recyclerViewWidth / spans;

                final int diff = Math.abs(columnWidth - dpiColumnWidth);

                if (diff < bestDiff) {
                    bestDiff = diff;
                    bestSpanCount = spans;
                } else if (diff > lastDiff) {
                    // if we are getting worse lets break out early
                    break;
                }

                // Holds the previous diff, not the best one, so a single worse step ends the
                // search.
                lastDiff = diff;
            }

            return bestSpanCount;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        this.recyclerView = new WeakReference<RecyclerView>(view);

        // Every attach starts from the constructor's count, not from an adjusted one.
        setSpanCount(this.calculateSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        // Any pending layout callback or later call now falls back to the unadjusted count.
        this.recyclerView = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    protected final class ColumnWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnWidthLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The view is now sized so we can do proper calculations from here
            View view = this.recyclerView;

            // The listener is removed first so it runs only once. Before Jelly Bean the method had
            // the older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();

            // requestedSpanCount is the outer manager's field.
            layoutManager.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(requestedSpanCount));
        }
    }
}
