/*
 * ImageView with only the XML inflation constructor; it adds no behaviour of its own.
 */
package com.dravonex.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
