/*
 * Lists Advertise entries as cards with a name, a description, a logo, a banner and an install
 * button. For each image, onBindViewHolder shows the spinner first. It then either sets the
 * app_img_loader placeholder when the URL is null or empty, or asks ImageLoader2 for the bitmap.
 * That request gets a listener that hides the spinner and a target that sets the image.
 * MarketingClickListener handles the install tap and reads this adapter's items and activity
 * fields directly.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravonex.R;

import java.util.ArrayList;

public final class MarketingAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible so that MarketingClickListener can pass it when opening a URL.
     */
    Activity activity;
    /**
     * Replaced by the constructor's list; MarketingClickListener reads this field at tap time.
     */
    ArrayList<Advertise> items = new ArrayList<Advertise>();
    private ImageLoader2 imageLoader;

    public MarketingAdapter(Activity activity, ImageLoader2 imageLoader, ArrayList<Advertise> items) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.items = items;
        new StringBuilder("App List Size :").append(items.size());
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates MarketingViewHolder instances.
        MarketingViewHolder viewHolder = (MarketingViewHolder) holder;
        final Advertise advertise = this.items.get(position);
        viewHolder.nameText.setText(advertise.getName());
        viewHolder.detailText.setText(advertise.getAppDescription());
        // The spinner is shown again on every bind, because a recycled holder
        // may have hidden it earlier.
        viewHolder.logoProgress.setVisibility(View.VISIBLE);
        // A null or empty logo URL falls back to the placeholder drawable, and no load starts.
        if (advertise.getAppLogoThumbnailImg() == null || advertise.getAppLogoThumbnailImg().length() == 0) {
            viewHolder.logoProgress.setVisibility(View.GONE);
            viewHolder.logoImage.setImageResource(R.drawable.app_img_loader);
        } else {
            // A new listener and target are built on every bind, each tied to this holder. The
            // listener hides logoProgress and the target sets logoImage.
            this.imageLoader.load(advertise.getAppLogoThumbnailImg(), new LogoLoadListener(this, viewHolder), new LogoBitmapTarget(this, viewHolder));
        }
        viewHolder.bannerProgress.setVisibility(View.VISIBLE);
        // The banner follows the same steps as the logo, using bannerProgress and bannerImage.
        if (advertise.getCompressedImg() == null || advertise.getCompressedImg().length() == 0) {
            viewHolder.bannerProgress.setVisibility(View.GONE);
            viewHolder.bannerImage.setImageResource(R.drawable.app_img_loader);
        } else {
            this.imageLoader.load(advertise.getCompressedImg(), new BannerLoadListener(this, viewHolder), new BannerBitmapTarget(this, viewHolder));
        }
        // The listener gets the bind-time position too, but reads the entry at the holder's
        // position at click time.
        viewHolder.installButton.setOnClickListener(new MarketingClickListener(this, position, viewHolder));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_marketing_card, parent, false);
        return new MarketingViewHolder(v);
    }

    final class MarketingViewHolder extends RecyclerView.ViewHolder {
        private TextView detailText;
        /**
         * The progress bars and image views are package-visible because the listener and target
         * classes outside this class reach them.
         */
        ProgressBar bannerProgress;
        private TextView nameText;
        private TextView installButton;
        ProgressBar logoProgress;
        ImageView logoImage;
        ImageView bannerImage;

        public MarketingViewHolder(View view) {
            super(view);
            this.logoProgress = (ProgressBar) view.findViewById(R.id.progressBar);
            this.bannerProgress = (ProgressBar) view.findViewById(R.id.progressBar2);
            this.logoImage = (ImageView) view.findViewById(R.id.curveAppImageView);
            this.bannerImage = (ImageView) view.findViewById(R.id.imgBanner);
            this.nameText = (TextView) view.findViewById(R.id.txtAppName);
            this.detailText = (TextView) view.findViewById(R.id.txtAppSubDetail);
            this.installButton = (TextView) view.findViewById(R.id.btnInstall);
        }
    }
}
