/*
 * Merges server featured catalogs into the list already seeded from bundled data. It tells the
 * adapter only about the newly appended range. The progress dialog is dismissed first, even when
 * the response is empty or the fragment has detached.
 */
package unnamed;

import com.android.volley.Response;

final class FeaturedCatalogResponseListener implements Response.Listener<CategoryResponse> {
    final HomeFragment homeFragment;

    FeaturedCatalogResponseListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResponse(CategoryResponse categoryResponse) {
        new StringBuilder().append("getFeaturedSticker Response : ").append(categoryResponse.getResponse().categories.size());
        homeFragment.dismissProgress();
        if (homeFragment.getActivity() != null && homeFragment.isAdded() && categoryResponse.getResponse().categories.size() > 0) {
            // For example, start is 4; if 3 new catalogs are appended, items 4 to 6 are inserted.
            // If every incoming catalog was already present, the count is 0 and nothing changes.
            int start = homeFragment.catalogList.size();
            homeFragment.addFeaturedCatalogs(categoryResponse.getResponse().categories);
            homeFragment.catalogAdapter.notifyItemRangeInserted(start, homeFragment.catalogList.size() - start);
        }
    }
}
