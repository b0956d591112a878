/*
 * Feeds a ViewPager. Each page is inflated from card_advertise, its banner is loaded with
 * ImageLoader2 from the ad's compressed image, and a click opens the ad's url through IntentUtils.
 * The adapter adds and removes pages in the container itself, and each page view is also its own
 * key object.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravonex.R;

import java.util.ArrayList;

/**
 * The home screen's banner pages of promoted apps; a click opens the ad's url.
 */
public final class AdvertiseAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Advertise> items;
    private final ImageLoader2 imageLoader;

    public AdvertiseAdapter(Activity activity, ArrayList<Advertise> items, ImageLoader2 imageLoader) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // The list is read live, so a change to it needs notifyDataSetChanged before the pager
        // sees it.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because addView below attaches the page; adding a view that
        // already has a parent throws.
        View page = LayoutInflater.from(activity).inflate(R.layout.card_advertise, container, false);
        final Advertise advertise = items.get(position);
        imageLoader.load((ImageView) page.findViewById(R.id.imgBanner), advertise.getCompressedImg(), null);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openUrl(activity, advertise.getUrl());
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
