/*
 * Turns a picker's index result into a typeface change. The index picks a FontEntry from the list
 * given at construction, and that entry's typeface is applied to BackgroundActivity.
 */
package com.dravonex.ui.activity;

import java.util.ArrayList;

import unnamed.FontEntry;
import unnamed.ResultCallback;

final class FontPickCallback implements ResultCallback {

    FontPickCallback(BackgroundActivity activity, ArrayList fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    /**
     * result is an index into fonts. A value outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public final void onResult(int result) {
        FontEntry fontEntry = (FontEntry) fonts.get(result);
        activity.applyTypeface(fontEntry.typeface);
    }

    /**
     * The other result forms are ignored; only the index form changes the typeface.
     */
    public final void onResult(int result, String s) {
    }

    public final void onResult(int result, Object o) {
    }

    private final BackgroundActivity activity;
    /**
     * Raw list that must hold only FontEntry items, because onResult casts each item it reads and
     * anything else throws ClassCastException.
     */
    private final ArrayList fonts;
}
