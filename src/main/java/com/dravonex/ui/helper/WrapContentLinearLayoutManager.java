/*
 * Wraps LinearLayoutManager's layout pass in a catch for IndexOutOfBoundsException. A layout that
 * runs while the adapter's data and the recycler's holders disagree is dropped instead of ending
 * the app.
 */
package com.dravonex.ui.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The linear layout manager of the home screen's featured catalogs row. A layout that finds its
 * holders out of step with the list is skipped instead of crashing.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the layout still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the next layout pass catches up with the list
        }
    }
}
