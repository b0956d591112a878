/*
 * Image-load callback for the editor background whose only effect is hiding the progress bar,
 * however the load ends. BackgroundActivity calls it directly for local files and missing paths,
 * and hands it to ImageLoader for urls and assets.
 */
package com.dravonex.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import unnamed.ImageLoadListener;

final class BackgroundLoadListener implements ImageLoadListener<Drawable> {

    BackgroundLoadListener(BackgroundActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /**
     * The progress bar is hidden on both failure and success, so it never stays visible after a
     * load.
     */
    public final boolean onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        return false;
    }

    /**
     * Both callbacks return false. Neither outcome is marked as handled here.
     */
    public final boolean onResourceReady() {
        progressBar.setVisibility(View.GONE);
        return false;
    }

    private final BackgroundActivity activity;
    private final ProgressBar progressBar;
}
