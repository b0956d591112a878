/*
 * SwipeRefreshLayout subclass that adds only the XML inflation constructor, so it behaves exactly
 * like its parent.
 */
package com.dravonex.ui.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The home screen's pull-to-refresh container.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
