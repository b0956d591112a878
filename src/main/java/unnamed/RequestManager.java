/*
 * Holds the shared default options and the trackers of live requests and targets.
 */
package unnamed;

/** Tracks the requests and targets of one ImageLoader. */
public class RequestManager {
    // Locked, so a builder clones them before changing them.
    final RequestOptions defaultRequestOptions = RequestBuilder.DEFAULT_REQUEST_OPTIONS.lock();
    final RequestTracker requestTracker = new RequestTracker();
    final TargetTracker targetTracker = new TargetTracker();

    /** Clears the target's request and forgets both. */
    void untrack(Target<?> target) {
        // Read before anything else changes, because setRequest(null) at the end wipes it (on a
        // ViewTarget, that is the view tag).
        Request request = target.getRequest();
        targetTracker.targets.remove(target);
        if (request != null) {
            requestTracker.requests.remove(request);
            requestTracker.pendingRequests.remove(request);
            // clear calls the target's onLoadCleared, so a ViewTarget shows nothing after being
            // untracked.
            request.clear();
        }
        target.setRequest(null);
    }
}
