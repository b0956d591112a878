/*
 * The parent coordinator is ignored. setRequests must run before begin or clear, since both call
 * the two requests. begin starts the full request before the thumbnail, and clear clears both.
 */
package unnamed;

/** Runs a full and a thumbnail request together (RequestBuilder builds one only when a thumbnail is set). */
public class ThumbnailRequestCoordinator implements RequestCoordinator, Request {
    private Request full;
    private Request thumb;

    public ThumbnailRequestCoordinator(RequestCoordinator parent) {
    }

    public void setRequests(Request full, Request thumb) {
        this.full = full;
        this.thumb = thumb;
    }

    @Override
    public void begin() {
        full.begin();
        thumb.begin();
    }

    @Override
    public void clear() {
        full.clear();
        thumb.clear();
    }
}
