/*
 * RecyclerView that swaps its adapter for null when detached from its window. The true flag
 * removes and recycles the existing item views, so after reattaching it shows no items until a new
 * adapter is set.
 */
package com.mivorio.dev700274.app889343;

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
        super.onDetachedFromWindow();
        // Drop the adapter so it holds no references once the view is detached.
        swapAdapter(null, true);
    }
}
