/*
 * Builds one page per Image in items. instantiateItem inflates the card, starts the loader on its
 * ImageView, hides the card's spinner when the load ends either way, and wires the click. The page
 * view is also the key ViewPager keeps, which isViewFromObject and destroyItem both rely on.
 * callback must be set before any page is clicked.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravonex.R;

import java.util.ArrayList;

/**
 * The home screen's sample image pages; a click reports (position, Image) to callback.
 */
public final class SampleImageAdapter extends PagerAdapter {
    public ResultCallback callback;
    private final Activity activity;
    private final ArrayList<Image> items;
    private final ImageLoader imageLoader;

    public SampleImageAdapter(Activity activity, ArrayList<Image> items, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because PagerAdapter expects the adapter to add the page itself,
        // which happens just before it is returned.
        View page = LayoutInflater.from(activity).inflate(R.layout.card_sample_image, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.sampleImage);
        final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.progressBar);
        final Image image = items.get(position);
        // Both listener methods only hide the spinner and return false, claiming nothing.
        imageLoader.load(imageView, image.getDisplayCompressedImg(), new ImageLoadListener<Drawable>() {
            @Override
            public boolean onResourceReady() {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed() {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and image are captured per page, so a click reports the item this page
                // was built for.
                callback.onResult(position, image);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
