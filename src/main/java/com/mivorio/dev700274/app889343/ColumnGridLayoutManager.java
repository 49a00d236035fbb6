/*
 * Grid layout manager that chooses its span count when attached to a RecyclerView. On devices
 * where ScreenUtils enables adaptive columns, it picks the column count whose cell width is
 * closest to the screen width divided by the current span count. It holds the attached view weakly
 * and clears that reference on detach. If the view has no width yet, it defers the computation to
 * a one-shot global-layout listener. setSpanCount copies every applied count into the spanCount
 * field, so each recomputation starts from the last count applied.
 */
package com.mivorio.dev700274.app889343;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns defaultSpanCount unchanged when no view is attached, when the width is still zero,
     * or when adaptive columns are off.
     */
    protected final int computeSpanCount(int defaultSpanCount) {

        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) return defaultSpanCount;

        if (recyclerView.getWidth() == 0) {
            // The width is not known yet; recompute the span count once the view has been laid out.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new RecalculateSpanListener(recyclerView));
            return defaultSpanCount;
        }

        final Context context = recyclerView.getContext();

        if (ScreenUtils.usesAdaptiveColumns(context)) {
            final int width = recyclerView.getWidth();
            // The target cell size is the screen size divided by the default number of columns.
            final int targetCellSize = ScreenUtils.getScreenWidth(context) / defaultSpanCount;
            int numColumns = defaultSpanCount;
            int leastError = Integer.MAX_VALUE;
            int lastError = Integer.MAX_VALUE;
            // try the column counts [defaultSpanCount, defaultSpanCount + 8]
            for (int c = defaultSpanCount; c < defaultSpanCount + 9; c++) {
                // Integer division, so cell widths are truncated before the error is measured.
                int approximationError = Math.abs(width / c - targetCellSize);
                if (approximationError < leastError) {
                    leastError = approximationError;
                    numColumns = c;
                } else if (approximationError > lastError) {
                    // if the current cell size error is worse than the preceding one, none of the following ones will be better
                    return numColumns;
                }
                lastError = approximationError;
            }
            return numColumns;
        }

        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The reference is set before computeSpanCount because that method reads the view through
        // it.
        recyclerView = new WeakReference<>(view);
        final int spanCount = computeSpanCount(this.spanCount);
        setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // After detach, computeSpanCount sees null and returns its argument unchanged.
        recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    /**
     * Keeps a strong reference to the view until it fires; it then computes from the outer
     * manager's spanCount.
     */
    protected final class RecalculateSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public RecalculateSpanListener(RecyclerView view) {
            recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            final RecyclerView view = recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener is removed before recomputing, so it runs only once. The older call
                // is used below JELLY_BEAN.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // The count is set on whatever GridLayoutManager the view holds when layout completes.
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
