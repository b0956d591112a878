/*
 * Lists Quote entries as text cards and drives paged loading: a null entry is shown as a loading
 * row, and a scroll listener asks for the next page when the user nears the end. The scroll
 * listener and resetLoading share the isLoading flag. Once a request goes out, the flag blocks
 * further requests until the caller calls resetLoading. nextPage and loadMoreEnabled are public
 * and go to the LoadMoreListener as they are; this class sets them only in the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravonex.R;

import java.util.ArrayList;

public final class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener itemClickListener;
    public LoadMoreListener loadMoreListener;
    public Boolean loadMoreEnabled;
    /**
     * Starts at 1 and is not advanced inside this class; the owner must update it between pages.
     */
    public Integer nextPage;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    private ArrayList<Quote> items = new ArrayList<Quote>();
    private int lastVisiblePosition;
    private Boolean isLoading = Boolean.valueOf(false);
    private int totalItemCount;

    public QuoteAdapter(Context context, ArrayList<Quote> quotes, RecyclerView recyclerView) {
        this.loadMoreEnabled = Boolean.valueOf(false);
        this.nextPage = Integer.valueOf(1);
        this.context = context;
        this.items = quotes;
        // Nothing is wired for a null RecyclerView. The cast also requires a LinearLayoutManager,
        // or a subclass of it, or it throws ClassCastException.
        if (!(recyclerView == null || recyclerView == null)) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // A RecyclerView that has no layout manager yet gets no scroll listener, so paging
            // never starts for it.
            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        QuoteAdapter.this.totalItemCount = layoutManager.getItemCount();
                        QuoteAdapter.this.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        // Ask for the next page once the last visible item is within five of the end
                        if (QuoteAdapter.this.isLoading.booleanValue() || QuoteAdapter.this.totalItemCount > QuoteAdapter.this.lastVisiblePosition + 5) {
                            return;
                        }
                        // Example: with 20 items, a last visible position of 14 gives 20 > 19 and
                        // returns; 15 gives 20 > 20, which is false, so a request follows.
                        if (QuoteAdapter.this.loadMoreListener != null) {
                            QuoteAdapter.this.loadMoreListener.onLoadMore(QuoteAdapter.this.nextPage, QuoteAdapter.this.loadMoreEnabled);
                        }
                        // Set even when no listener is attached, so requests stay blocked until
                        // resetLoading is called.
                        QuoteAdapter.this.isLoading = Boolean.valueOf(true);
                    }
                });
            }
        }
    }

    public void resetLoading() {
        // Must be called once a requested page has been handled; until then every scroll is
        // ignored.
        this.isLoading = Boolean.valueOf(false);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        // A null entry selects the loading row; for example, four quotes followed by a null give
        // types 0, 0, 0, 0, 1.
        return this.items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof QuoteViewHolder) {
            final QuoteViewHolder viewHolder = (QuoteViewHolder) holder;
            Quote item = this.items.get(position);
            viewHolder.quoteText.setText(item.quoteText);
            viewHolder.authorText.setText(item.author);
            // item.author must not be null, or equals throws; an empty author hides the author
            // view.
            if (item.author.equals("") || item.author.length() == 0) {
                viewHolder.authorText.setVisibility(View.GONE);
            } else {
                viewHolder.authorText.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (QuoteAdapter.this.itemClickListener != null) {
                        // The second argument is always 0 here; CategoryAdapter2 passes 2 in the
                        // same call.
                        QuoteAdapter.this.itemClickListener.onItemClick(viewHolder.getAdapterPosition(), 0);
                    }
                }
            });
        } else if (holder instanceof QuoteLoadingViewHolder) {
            QuoteLoadingViewHolder loadingViewHolder = (QuoteLoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        if (viewType == VIEW_TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_quote, parent, false);
            viewHolder = new QuoteViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            viewHolder = new QuoteLoadingViewHolder(v);
        }
        return viewHolder;
    }

    final class QuoteLoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        QuoteLoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loadMore);
        }
    }

    final class QuoteViewHolder extends RecyclerView.ViewHolder {
        private TextView authorText;
        private TextView quoteText;

        public QuoteViewHolder(View view) {
            super(view);
            this.authorText = (TextView) view.findViewById(R.id.txtAuthor);
            this.quoteText = (TextView) view.findViewById(R.id.txtQuote);
        }
    }
}
