/*
 * Shows categories as named thumbnail cards and reports a tap with the row position and the
 * Category itself. Binding sets the name, tags the row's view with the bound item, shows the
 * spinner and asks the ImageLoader2 for the thumbnail. The listener hides the spinner when loading
 * ends either way, and the BitmapTarget sets the bitmap only if the row still carries the same
 * item. Items without a thumbnail URL get a placeholder drawable instead of a network load.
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
import android.widget.TextView;

import com.dravonex.R;

import java.util.ArrayList;

public final class CategoryThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private ArrayList<Category> items = new ArrayList<>();
    private Context context;
    public ResultCallback listener;
    private Boolean showNames = true;
    private ImageLoader2 imageLoader;
    private int categoryIndex;
    private Boolean loading = false;
    private Integer spanCount = 1;

    public CategoryThumbAdapter(Context context, ImageLoader2 loader, ArrayList<Category> items, int index) {
        this.context = context;
        this.imageLoader = loader;
        // Keeps the caller's list itself; the adapter never edits it.
        this.items = items;
        this.categoryIndex = index;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry is reported as the loading type.
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CategoryThumbViewHolder) {
            final CategoryThumbViewHolder holder = (CategoryThumbViewHolder) viewHolder;
            final Category item = items.get(position);
            holder.nameText.setText(item.getName());
            // The row's current item: a late load for an item the row showed before is dropped.
            holder.itemView.setTag(item);
            String imgUrl = null;
            // A null or empty URL counts as no thumbnail.
            if (item.getThumbnailImg() != null && item.getThumbnailImg().length() > 0) {
                imgUrl = item.getThumbnailImg();
            }
            if (imgUrl != null) {
                // Shown again on every bind, because a recycled row may have had it hidden by an
                // earlier load.
                holder.progressBar.setVisibility(View.VISIBLE);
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
                        Bitmap bitmap = (Bitmap) resource;
                        // Compared by identity, not equals, so two equal Category objects in
                        // different rows still count as different items.
                        if (holder.itemView.getTag() == item) {
                            holder.thumbnail.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                holder.progressBar.setVisibility(View.GONE);
                // The placeholder replaces any bitmap left over from the row's previous item.
                holder.thumbnail.setImageResource(R.drawable.app_img_loader);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position at tap time together with the item captured when
                        // the row was bound.
                        listener.onResult(holder.getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than the item type yields a null holder.
        if (type == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_cat, parent, false);
            viewHolder = new CategoryThumbViewHolder(view);
        }
        return viewHolder;
    }

    final class CategoryThumbViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView thumbnail;
        private TextView nameText;


        /**
         * Finds the spinner, thumbnail and name views once per inflated card.
         */
        public CategoryThumbViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            thumbnail = (ImageView) v.findViewById(R.id.bgThumbnail);
            nameText = (TextView) v.findViewById(R.id.bgCatName);
        }
    }
}
