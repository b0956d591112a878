/*
 * Shows sticker categories as tall preview cards, each with a Try button, in an
 * AutoFitRecyclerView grid. Binding asks the ImageLoader2 to load the category's compressed image
 * straight into the card's ImageView, and its listener hides the spinner once loading ends either
 * way. A tap on the card and a tap on the button both send the same position and Category to the
 * ResultCallback. Each card's height is set to half the screen width when its holder is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravonex.R;
import com.dravonex.ui.view.AutoFitRecyclerView;

import java.util.ArrayList;

public final class StickerCatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Category> items = new ArrayList<>();
    private Context context;
    public ResultCallback listener;
    private ImageLoader2 imageLoader;

    public StickerCatalogAdapter(Context context, ImageLoader2 loader, ArrayList<Category> items, final AutoFitRecyclerView recyclerView) {
        this.context = context;
        this.imageLoader = loader;
        this.items = items;
        if (recyclerView != null) {
            // This cast needs the recycler view's layout manager to be a GridLayoutManager set
            // before construction; with no manager, the span lookup is left unchanged.
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Asked on every lookup rather than stored, so each position gets whatever
                        // span count the recycler view reports at that moment.
                        return recyclerView.getSpanCount();
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof StickerViewHolder) {
            final StickerViewHolder holder = (StickerViewHolder) viewHolder;
            final Category item = items.get(position);
            String imgUrl = null;
            // A null or empty compressed image URL means no load: the spinner is hidden and the
            // picture cleared.
            if (item.getCompressedImg() != null && item.getCompressedImg().length() > 0) {
                imgUrl = item.getCompressedImg();
            }
            if (imgUrl != null) {
                // The ImageView is passed to the loader itself, and no separate target receives
                // the result here.
                imageLoader.load(holder.thumbnail, imgUrl, new ImageLoadListener<Drawable>() {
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
                });
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(holder.getAdapterPosition(), item);
                    }
                }
            });

            // The button gets its own listener with the same result, because a clickable Button
            // handles its own taps instead of passing them to the card.
            holder.tryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(holder.getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sticker_catalog, parent, false);
        return new StickerViewHolder(view);
    }

    final class StickerViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView thumbnail;
        private Button tryButton;

        public StickerViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            thumbnail = (ImageView) v.findViewById(R.id.bgThumbnail);
            tryButton = (Button) v.findViewById(R.id.btnTry);

            // The adapter's Context must be an Activity, or this cast throws a ClassCastException
            // when the first card is created.
            Activity activity = (Activity) context;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Height follows screen width rather than column width; for example, a 1080-pixel-wide
            // screen gives 540-pixel-tall cards. This relies on the inflated view already having
            // layout params from its parent.
            v.getLayoutParams().height = width / 2;
        }
    }
}
