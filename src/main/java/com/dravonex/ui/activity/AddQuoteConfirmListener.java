package com.dravonex.ui.activity;

import unnamed.ConfirmListener;

final class AddQuoteConfirmListener implements ConfirmListener {
    AddQuoteConfirmListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a result of -1 adds the text and refreshes the editor. Any other value leaves the
     * editor unchanged.
     */
    public final void onDialogResult(int result) {
        if (result == -1) {
            activity.onAddText();
            activity.refreshEditor();
        }
    }

    private final BackgroundActivity activity;
}
