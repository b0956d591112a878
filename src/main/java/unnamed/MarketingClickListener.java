package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class MarketingClickListener implements View.OnClickListener {
    final MarketingAdapter adapter;
    final int position;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    MarketingClickListener(MarketingAdapter adapter, int position, MarketingAdapter.MarketingViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    public final void onClick(View v) {
        // The checks and the URL opened read the entry at the holder's current position (none
        // while the row is being removed) and need a URL longer than one character.
        int current = viewHolder.getAdapterPosition();
        if (current != RecyclerView.NO_POSITION && adapter.items != null && (adapter.items == null || adapter.items.size() != 0) && adapter.items.get(current) != null && adapter.items.get(current).getUrl() != null && adapter.items.get(current).getUrl().length() > 1) {
            IntentUtils.openUrl(adapter.activity, adapter.items.get(current).getUrl());
        }
    }
}
