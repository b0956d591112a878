/*
 * Callback asking for a page to load, with whether more remain.
 */
package unnamed;

public interface LoadMoreListener {

    void onLoadMore(int page, Boolean hasMore);
}
