/*
 * Reads android:columnWidth once at construction. After each measure it sets the grid's span count
 * to the measured width divided by that column width.
 */
package com.dravonex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView on a GridLayoutManager whose span count is as many columns of
 * android:columnWidth as fit the width (one without a column width).
 */
public class AutoFitRecyclerView extends RecyclerView {
    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        // Gives -1 when the attribute is absent, which leaves the span count at 1 because
        // onMeasure skips non-positive widths.
        columnWidth = array.getDimensionPixelSize(0, -1);
        array.recycle();
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division drops the remainder: a 1080 px width with 300 px columns gives 3
            // spans, and a width narrower than one column still gives 1.
            manager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }

    public int getSpanCount() {
        return manager.getSpanCount();
    }
}
