package unnamed;

/** Runs a full and a thumbnail request together; the thumbnail shows only until the full one is complete. */
public class ThumbnailRequestCoordinator implements RequestCoordinator, Request {
    private final RequestCoordinator parent;
    private Request full;
    private Request thumb;

    public ThumbnailRequestCoordinator(RequestCoordinator parent) {
        this.parent = parent;
    }

    public void setRequests(Request full, Request thumb) {
        this.full = full;
        this.thumb = thumb;
    }

    @Override
    public boolean canSetImage(Request request) {
        return (parent == null || parent.canSetImage(this)) && (request == full || !full.isComplete());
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

    @Override
    public boolean isComplete() {
        return full.isComplete();
    }
}
