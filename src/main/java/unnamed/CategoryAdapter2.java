/*
 * Lists Preference entries as text cards that show each entry's preference type. Taps go to an
 * optional OnItemClickListener with the position at tap time and the fixed code 2.
 * onCreateViewHolder builds a CategoryViewHolder for every row, whatever the view type.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravonex.R;

import java.util.ArrayList;

public final class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and may be null; while it is unset, taps do nothing.
     */
    public OnItemClickListener itemClickListener;
    private Context context;
    private ArrayList<Preference> items = new ArrayList<Preference>();

    public CategoryAdapter2(Context context, ArrayList<Preference> preferences, RecyclerView recyclerView) {
        this.context = context;
        this.items = preferences;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            Preference item = this.items.get(position);
            // The text comes from getPreferenceType.
            viewHolder.titleText.setText(item.getPreferenceType());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CategoryAdapter2.this.itemClickListener != null) {
                        // The second argument is always 2 here; QuoteAdapter passes 0 in the same
                        // call.
                        CategoryAdapter2.this.itemClickListener.onItemClick(viewHolder.getAdapterPosition(), 2);
                    }
                }
            });
        } else if (holder instanceof CategoryLoadingViewHolder) {
            CategoryLoadingViewHolder loadingViewHolder = (CategoryLoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType; every row gets the card_quote_catagory layout.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_quote_catagory, parent, false));
    }

    final class CategoryLoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        protected CategoryLoadingViewHolder() {
            super(null);
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public CategoryViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.txtName);
        }
    }
}
