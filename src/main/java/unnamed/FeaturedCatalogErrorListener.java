/*
 * Handles a failed featured-catalog request. While the fragment is attached, a 401 ApiError with a
 * token in its cause stores the token and calls loadFeaturedSticker again. A 400 starts a guest
 * login with action 2, which clears catalogList and its adapter before requesting again. Any other
 * failure only decides the advertise section's visibility from advertiseList, the same way the
 * advertise error handler does. The progress dialog is always dismissed at the end.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FeaturedCatalogErrorListener implements Response.ErrorListener {
    final HomeFragment homeFragment;

    FeaturedCatalogErrorListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Remains false for unlisted codes and for a 401 without a usable token, so those cases
        // reach the visibility step.
        boolean handled = false;
        // Views are only touched while the fragment is attached, because the callback can come
        // after detachment.
        if (homeFragment.getActivity() != null && homeFragment.isAdded()) {
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                switch (apiError.getCode()) {
                    case 401:
                        String tokenFromHeader = apiError.getErrCause();
                        if (tokenFromHeader != null && !tokenFromHeader.isEmpty()) {
                            SessionPrefs.getInstance().setSessionToken(tokenFromHeader);
                            handled = true;
                            homeFragment.loadFeaturedSticker();
                        }
                        break;
                    case 400:
                        handled = true;
                        homeFragment.loginAsGuest(2);
                        break;
                }

                if (!handled) {
                    // Visibility depends on advertiseList even though this request is for
                    // catalogs. The section stays shown only if earlier ads exist.
                    if (homeFragment.advertiseList != null && homeFragment.advertiseList.size() > 0) {
                        homeFragment.recommendedLayout.setVisibility(View.VISIBLE);
                        homeFragment.advertisePager.setVisibility(View.VISIBLE);
                        homeFragment.advertiseIndicator.setVisibility(View.VISIBLE);
                    } else {
                        homeFragment.recommendedLayout.setVisibility(View.GONE);
                        homeFragment.advertisePager.setVisibility(View.GONE);
                        homeFragment.advertiseIndicator.setVisibility(View.GONE);
                    }
                }
            } else {
                ErrorUtils.getErrorMessage(error);
                if (homeFragment.advertiseList != null && homeFragment.advertiseList.size() > 0) {
                    homeFragment.recommendedLayout.setVisibility(View.VISIBLE);
                    homeFragment.advertisePager.setVisibility(View.VISIBLE);
                    homeFragment.advertiseIndicator.setVisibility(View.VISIBLE);
                } else {
                    homeFragment.recommendedLayout.setVisibility(View.GONE);
                    homeFragment.advertisePager.setVisibility(View.GONE);
                    homeFragment.advertiseIndicator.setVisibility(View.GONE);
                }
            }
        }
        // Called whether or not the fragment is attached. It is a no-op until a progress dialog
        // exists.
        homeFragment.dismissProgress();
    }
}
