package unnamed;

import android.view.View;

final class MarketingClickListener implements View.OnClickListener {
    final MarketingAdapter adapter;
    final int position;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    MarketingClickListener(MarketingAdapter adapter1, int position1, MarketingAdapter.MarketingViewHolder viewHolder1) {
        adapter = adapter1;
        position = position1;
        viewHolder = viewHolder1;
    }

    public final void onClick(View v) {
        // The checks read the entry at the bind-time position and need a URL longer than one
        // character. The URL opened is read at the holder's current position.
        if (adapter.items != null && (adapter.items == null || adapter.items.size() != 0) && adapter.items.get(position) != null && ((Advertise) adapter.items.get(position)).getUrl() != null && ((Advertise) adapter.items.get(position)).getUrl().length() > 1) {
            IntentUtils.openUrl(adapter.activity, ((Advertise) adapter.items.get(viewHolder.getAdapterPosition())).getUrl());
        }
    }
}
