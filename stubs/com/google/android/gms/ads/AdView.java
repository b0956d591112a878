package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' banner AdView: an empty view that never gets an ad. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request; every load fails with ERROR_CODE_NO_FILL.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.answerNoFill(adListener);
    }
}
