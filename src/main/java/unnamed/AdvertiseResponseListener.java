/*
 * Handles a successful advertise-list response. It starts the featured-catalog request and, if the
 * fragment is still attached, shows the advertise pager or hides the section when the list is
 * empty. On a non-empty result, the shared advertiseList is refilled and a new AdvertiseAdapter
 * and circle indicator are bound to the pager.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.android.volley.Response;
import com.dravonex.R;

final class AdvertiseResponseListener implements Response.Listener<CategoryResponse> {
    final HomeFragment homeFragment;

    AdvertiseResponseListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResponse(CategoryResponse categoryResponse) {
        // The built string is discarded, and it also reads the advertise list size, so a response
        // without a list fails here before anything else runs.
        new StringBuilder().append("getAllAdvertise Response : ").append(categoryResponse.getResponse().advertises.size());
        // The featured-catalog load is chained from here, so it starts only after the advertise
        // request succeeds. It runs before the attach check, but loadFeaturedSticker queues
        // nothing without an activity.
        homeFragment.loadFeaturedSticker();
        if (homeFragment.getActivity() != null && homeFragment.isAdded()) {
            if (categoryResponse.getResponse().advertises.size() > 0) {
                homeFragment.recommendedLayout.setVisibility(View.VISIBLE);
                homeFragment.advertisePager.setVisibility(View.VISIBLE);
                homeFragment.advertiseIndicator.setVisibility(View.VISIBLE);
                // The list is cleared and refilled rather than replaced. The error listeners test
                // this same instance, so 3 old ads followed by 5 new ones leaves exactly 5.
                homeFragment.advertiseList.clear();
                homeFragment.advertiseList.addAll(categoryResponse.getResponse().advertises);
                AdvertiseAdapter advertiseAdapter = new AdvertiseAdapter(homeFragment.getActivity(), homeFragment.advertiseList, homeFragment.imageLoader);
                homeFragment.advertisePager.setAdapter(advertiseAdapter);
                // The indicator is bound after the adapter is set, so it reads the new page count.
                homeFragment.advertiseIndicator.setViewPager(homeFragment.advertisePager);
                homeFragment.advertiseIndicator.setStrokeColor(ContextCompat.getColor(homeFragment.getActivity(), R.color.colorPrimary));
                homeFragment.advertiseIndicator.setFillColor(ContextCompat.getColor(homeFragment.getActivity(), R.color.colorPrimary));
            } else {
                homeFragment.recommendedLayout.setVisibility(View.GONE);
                homeFragment.advertisePager.setVisibility(View.GONE);
                homeFragment.advertiseIndicator.setVisibility(View.GONE);
            }
        }
    }
}
