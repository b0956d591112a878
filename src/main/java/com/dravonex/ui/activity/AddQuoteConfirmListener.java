/*
 * Confirm-dialog callback that BackgroundActivity installs once a quote comes back from the quote
 * list. On the positive button it turns the stored quote into a text sticker and brings the clear
 * button and hint up to date.
 */
package com.dravonex.ui.activity;

import android.content.DialogInterface;

import unnamed.ConfirmListener;

final class AddQuoteConfirmListener implements ConfirmListener {
    AddQuoteConfirmListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    /**
     * Only BUTTON_POSITIVE adds the text and refreshes the editor. Any other value leaves the
     * editor unchanged.
     */
    public final void onDialogResult(int result) {
        if (result == DialogInterface.BUTTON_POSITIVE) {
            // onAddText adds nothing when no quote is stored; refreshEditor then only recomputes
            // visibility from the current sticker count.
            activity.onAddText();
            activity.refreshEditor();
        }
    }

    private final BackgroundActivity activity;
}
