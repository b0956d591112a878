/*
 * Handles a tap on a TextPreviewAdapter row, but only when the adapter has a ResultCallback. It
 * reports the row's current position, tints the row at once, stores that position as the selection
 * and rebinds all rows so the old highlight clears. With no callback set, a tap changes nothing.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dravonex.R;

final class TextItemClickListener implements View.OnClickListener {
    final TextPreviewAdapter adapter;
    final TextPreviewAdapter.TextViewHolder viewHolder;

    TextItemClickListener(TextPreviewAdapter adapter, TextPreviewAdapter.TextViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    public final void onClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onResult(viewHolder.getAdapterPosition());
            viewHolder.previewText.setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.color_10per_black));
            adapter.selectedPosition = viewHolder.getAdapterPosition();
            adapter.notifyDataSetChanged();
        }
    }
}
