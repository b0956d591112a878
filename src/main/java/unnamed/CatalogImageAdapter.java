/*
 * Shows a list of Image entries as thumbnail cards, where a null entry stands for a loading row.
 * getItemViewType maps null to the loading type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder either starts a thumbnail load through ImageLoader2 or sets the loading
 * row's spinner spinning. A tap on a card passes selectedPosition and the image's original
 * compressed URL to the optional ResultCallback.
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

public final class CatalogImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ResultCallback clickListener;
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder checks the same two values, so
     * a new type must be added in both places.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    private ArrayList<Image> items = new ArrayList<Image>();
    private ImageLoader2 imageLoader;
    /**
     * Set to -1 by the constructor and not changed anywhere in this class, so every click reports
     * -1.
     */
    private int selectedPosition;

    public CatalogImageAdapter(Context context, ImageLoader2 imageLoader, ArrayList<Image> photos) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = photos;
        this.selectedPosition = -1;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        // A null entry selects the loading row; for example, three images followed by a null give
        // types 0, 0, 0, 1.
        return this.items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CatalogViewHolder) {
            final CatalogViewHolder viewHolder = (CatalogViewHolder) holder;
            // Non-null here, because only non-null entries get the item view type and therefore a
            // CatalogViewHolder.
            final Image image = this.items.get(position);
            String url = null;
            if (image.getDisplayCompressedImg() != null && image.getDisplayCompressedImg().length() > 0) {
                url = image.getDisplayCompressedImg();
            }
            if (url != null) {
                // setPadding takes raw pixels, so the inset is 10 px on every side whatever the
                // screen density.
                viewHolder.thumbnailImage.setPadding(10, 10, 10, 10);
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
                // With no URL there is nothing to wait for, so the spinner is hidden right away,
                // and the card shows no picture.
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.thumbnailImage.setImageDrawable(null);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CatalogImageAdapter.this.clickListener != null) {
                        // Sends the URL from getOriginalCompressedImg, not the display URL used
                        // for the thumbnail.
                        CatalogImageAdapter.this.clickListener.onResult(CatalogImageAdapter.this.selectedPosition, image.getOriginalCompressedImg());
                    }
                }
            });
        } else if (holder instanceof CatalogLoadingViewHolder) {
            CatalogLoadingViewHolder loadingViewHolder = (CatalogLoadingViewHolder) holder;
            // Loading rows carry no data; binding only sets their spinner to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        if (viewType == VIEW_TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_catalog_image, parent, false);
            viewHolder = new CatalogViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            viewHolder = new CatalogLoadingViewHolder(v);
        }
        return viewHolder;
    }

    final class CatalogViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailImage;
        private ProgressBar progressBar;

        public CatalogViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.thumbnailImage = (ImageView) view.findViewById(R.id.bgThumbnail);
        }
    }

    final class CatalogLoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        CatalogLoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loadMore);
        }
    }
}
