/*
 * Shows a list of background thumbnails in a RecyclerView and reports taps to a ResultCallback.
 * Binding passes each item's thumbnail URL to the ImageLoader2. The loader's listener hides the
 * row's spinner whether the load succeeds or fails, while a BitmapTarget puts the decoded bitmap
 * into the row's ImageView. A tap reports the adapter's fixed category index together with the
 * item's compressed image, not the row position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravonex.R;

import java.util.ArrayList;

public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private ArrayList<CatalogImage> items = new ArrayList<>();
    private Context context;
    public ResultCallback listener;
    private Boolean showNames = true;
    private ImageLoader2 imageLoader;
    /**
     * Set once in the constructor and sent back unchanged with every tap, whatever row was tapped.
     */
    private int categoryIndex;
    private Boolean loading = false;
    private Integer spanCount = 1;

    public BackgroundAdapter(Context context, ImageLoader2 loader, ArrayList<CatalogImage> items, int index) {
        this.context = context;
        this.imageLoader = loader;
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next bind after a notify call.
        this.items = items;
        this.categoryIndex = index;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry in the list is reported as the loading type, and every non-null entry as a
        // normal item.
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BackgroundViewHolder) {
            final BackgroundViewHolder holder = (BackgroundViewHolder) viewHolder;
            final CatalogImage item = items.get(position);
            String imgUrl = null;
            // Only a non-empty thumbnail URL is loaded; otherwise the spinner is hidden and the
            // picture cleared.
            if (item.getThumbnailImg() != null && item.getThumbnailImg().length() > 0) {
                imgUrl = item.getThumbnailImg();
            }
            if (imgUrl != null) {
                imageLoader.load(imgUrl, new ImageLoadListener<Bitmap>() {
                    @Override
                    public final boolean onResourceReady() {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public final boolean onLoadFailed() {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }, new BitmapTarget() {
                    @Override
                    public final void onResourceReady(Object resource, ImageTransition glideAnimation) {
                        // The target receives an untyped resource, so this cast assumes the loader
                        // delivers a Bitmap for this kind of load.
                        Bitmap bitmap = (Bitmap) resource;
                        holder.thumbnail.setImageBitmap(bitmap);
                    }
                });
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnail.setImageBitmap(null);
            }
            // A fresh listener is set on each bind so a recycled row reports the item now bound to
            // it, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(categoryIndex, item.getCompressedImg());
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only the item type gets a holder; for any other type, including the loading type, this
        // returns null.
        if (type == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg, parent, false);
            viewHolder = new BackgroundViewHolder(view);
        }
        return viewHolder;
    }

    final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView thumbnail;

        /**
         * Looks up the spinner and thumbnail once per inflated row, so binds don't search the view
         * tree again.
         */
        public BackgroundViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            thumbnail = (ImageView) v.findViewById(R.id.bgThumbnail);

        }
    }
}
