/*
 * Confirm-dialog callback for deleting one sticker. On the positive button it removes that view
 * from the container, hides the clear button and hint when none remain, and drops one path record
 * from the activity's list.
 */
package com.dravonex.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import unnamed.ConfirmListener;

final class DeleteStickerConfirmListener implements ConfirmListener {

    DeleteStickerConfirmListener(BackgroundActivity activity, View view) {
        this.activity = activity;
        // The view is fixed when the dialog opens, so the sticker selected at that moment is the
        // one removed.
        this.view = view;
    }

    /**
     * Only BUTTON_POSITIVE removes the sticker view. Any other value leaves it in place.
     */
    public final void onDialogResult(int result) {
        if (result == DialogInterface.BUTTON_POSITIVE) {
            activity.stickerContainer.removeView(view);

            // If stickers empty then hide the clear button...
            if (activity.stickerContainer.getChildCount() == 0) {
                // Same rule as refreshEditor, applied only to the empty case.
                activity.emptyStateView.setVisibility(View.GONE);
                activity.clearButton.setVisibility(View.GONE);
            }

            // Stickers Logic Begins
            // Removes the first entry whose id equals selectedSampleId, not one tied to the
            // removed view. The break is required: removing inside a for-each and then continuing
            // would throw ConcurrentModificationException.
            for (BackgroundActivity.SampleImage img : activity.sampleImgPathList) {
                if (img.id == activity.selectedSampleId) {
                    activity.sampleImgPathList.remove(img);
                    break;
                }
            }
        }
    }

    private final BackgroundActivity activity;
    private final View view;
}
