/*
 * Shows a list of Category entries as image cards and loads each card's compressed image through
 * ImageLoader2. onCreateViewHolder inflates the same card layout for every row. onBindViewHolder
 * then either starts a load, whose success or failure hides the card's spinner, or hides the
 * spinner at once when the URL is null or empty. A tap passes the holder's position at tap time
 * and the bound Category to the optional ResultCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravonex.R;

import java.util.ArrayList;

public final class BackgroundAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and may be null; while it is unset, taps are ignored.
     */
    public ResultCallback clickListener;
    private ImageLoader2 imageLoader;
    private ArrayList<Category> items;
    private Context context;

    public BackgroundAdapter2(Context context, ImageLoader2 imageLoader, ArrayList<Category> bgImageList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = bgImageList;
    }

    public int getItemCount() {
        // Reads the list given to the constructor, so that list must not be null.
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BackgroundViewHolder) {
            final BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
            final Category category = this.items.get(position);
            String url = null;
            // An empty string is treated like null: no load starts and the spinner is hidden.
            if (category.getCompressedImg() != null && category.getCompressedImg().length() > 0) {
                url = category.getCompressedImg();
            }
            if (url != null) {
                // Both callbacks hide the spinner, so it disappears whether the load succeeds or
                // fails.
                this.imageLoader.load(viewHolder.thumbnailImage, url, new ImageLoadListener<Drawable>() {
                    @Override
                    public boolean onResourceReady() {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed() {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (BackgroundAdapter2.this.clickListener != null) {
                        // The position is read when the tap happens, while category is the entry
                        // captured at bind time.
                        BackgroundAdapter2.this.clickListener.onResult(viewHolder.getAdapterPosition(), category);
                    }
                }
            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_popular_bg, parent, false));
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops any running animation on the row when it leaves the window.
        holder.itemView.clearAnimation();
    }

    public final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView thumbnailImage;

        BackgroundViewHolder(View view) {
            super(view);
            this.thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }
}
