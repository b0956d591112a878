/*
 * Lists authors by name in a RecyclerView, shows a spinner row for null entries, and asks a
 * LoadMoreListener for another page as the user nears the end. The constructor hooks a scroll
 * listener onto the given RecyclerView's LinearLayoutManager. Once a request is made, the loading
 * flag blocks further requests until the owner calls resetLoading. The adapter never changes page,
 * hasMore or the shared list itself; the owner keeps them current. Taps go to the
 * OnItemClickListener with the row's current position.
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

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private ArrayList<Author> items = new ArrayList<>();
    public LoadMoreListener listener;
    public OnItemClickListener itemClickListener;
    private Context context;
    private int totalCount;
    private int lastVisible;
    private Boolean loading = false;
    /**
     * hasMore and page are only read here and passed to onLoadMore unchanged; the owner updates
     * them after each page.
     */
    public Boolean hasMore = false;
    public Integer page = 1;

    public CategoryAdapter(Context context, ArrayList<Author> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        // Paging needs the RecyclerView to have its layout manager set before this constructor
        // runs; with no view or no manager, no scroll listener is added.
        if (recyclerView != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalCount = layoutManager.getItemCount();
                        lastVisible = layoutManager.findLastVisibleItemPosition();
                        // Requests a page once the last visible row is within five of the end. For
                        // example, 20 items with row 15 visible gives 20 <= 20 and triggers a
                        // request, while row 14 visible gives 20 <= 19 and waits.
                        if (!loading && totalCount <= (lastVisible + 5)) {
                            if (listener != null) {
                                listener.onLoadMore(page, hasMore);
                            }
                            // Set even when no listener is attached, so resetLoading is needed
                            // before any later request can fire.
                            loading = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Call once a requested page has been handled, to allow the next load-more request.
     */
    public final void resetLoading() {
        loading = false;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewholder, int position) {

        if (viewholder instanceof CategoryViewHolder) {
            final CategoryViewHolder holder = (CategoryViewHolder) viewholder;
            final Author author = items.get(position);
            holder.authorText.setText(author.getAuthor());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reads the position at tap time rather than the bound position, so the
                        // index stays right after rows are inserted above; the second argument is
                        // always 1.
                        itemClickListener.onItemClick(holder.getAdapterPosition(), 1);
                    }
                }
            });
        } else if (viewholder instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewholder;
            // A loading row only needs its spinner set to spin without a fixed progress value.
            holder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        if (type == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_quote_catagory, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else if (type == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    final class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadMore);
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView authorText;

        public CategoryViewHolder(View v) {
            super(v);
            authorText = (TextView) v.findViewById(R.id.txtName);
        }
    }
}
