/*
 * Shows a list of CatalogImage entries as thumbnail cards, where a null entry stands for a loading
 * row. getItemViewType maps null to the loading type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder either loads the thumbnail URL through ImageLoader2 or sets the loading
 * row's spinner spinning. A tap on a card passes selectedPosition and the entry's compressed image
 * URL to the optional ResultCallback.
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

public final class PhotoCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ResultCallback clickListener;
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder checks the same two values, so
     * a new type must be added in both places.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    private ArrayList<CatalogImage> photos = new ArrayList<>();
    private ImageLoader2 imageLoader;
    /**
     * Set to -1 by the constructor and not changed anywhere in this class, so every click reports
     * -1.
     */
    private int selectedPosition;

    public PhotoCardAdapter(Context context, ImageLoader2 imageLoader, ArrayList<CatalogImage> photos) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.photos = photos;
        this.selectedPosition = -1;
    }

    public int getItemCount() {
        return this.photos.size();
    }

    public int getItemViewType(int position) {
        // A null entry selects the loading row; for example, two photos followed by a null give
        // types 0, 0, 1.
        return this.photos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoCardViewHolder) {
            final PhotoCardViewHolder cardHolder = (PhotoCardViewHolder) holder;
            // Non-null here, because only non-null entries get the item view type and therefore a
            // PhotoCardViewHolder.
            final CatalogImage catalogImage = this.photos.get(position);
            String url = null;
            // The thumbnail URL is used only when it is non-null and has at least one character;
            // an empty string is treated like null.
            if (!(catalogImage.getThumbnailImg() == null || catalogImage.getThumbnailImg().length() <= 0 || catalogImage.getThumbnailImg() == null)) {
                url = catalogImage.getThumbnailImg();
            }
            if (url != null) {
                // setPadding takes raw pixels, so the inset is 10 px on every side whatever the
                // screen density.
                cardHolder.thumbnailImage.setPadding(10, 10, 10, 10);
                this.imageLoader.load(cardHolder.thumbnailImage, url, new ImageLoadListener<Drawable>() {
                    @Override
                    public boolean onResourceReady() {
                        // The spinner is hidden on success and on failure, so it never stays up
                        // once the load ends.
                        cardHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed() {
                        cardHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                // No load starts without a URL, so the spinner is hidden at once.
                cardHolder.progressBar.setVisibility(View.GONE);
            }
            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PhotoCardAdapter.this.clickListener != null) {
                        // Sends the compressed image URL, not the thumbnail URL the card shows.
                        PhotoCardAdapter.this.clickListener.onResult(PhotoCardAdapter.this.selectedPosition, catalogImage.getCompressedImg());
                    }
                }
            });
        } else if (holder instanceof PhotoLoadingViewHolder) {
            PhotoLoadingViewHolder loadingViewHolder = (PhotoLoadingViewHolder) holder;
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
            viewHolder = new PhotoCardViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            viewHolder = new PhotoLoadingViewHolder(v);
        }
        return viewHolder;
    }

    final class PhotoCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailImage;
        private ProgressBar progressBar;

        public PhotoCardViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.thumbnailImage = (ImageView) view.findViewById(R.id.bgThumbnail);
        }
    }

    final class PhotoLoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        PhotoLoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loadMore);
        }
    }
}
