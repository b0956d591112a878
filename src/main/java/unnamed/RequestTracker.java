/*
 * requests is a set backed by a WeakHashMap, so a request that nothing else references drops out
 * on its own; pendingRequests holds its entries strongly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** The requests a RequestManager runs; while paused, new ones wait in pendingRequests. */
public class RequestTracker {
    final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    final List<Request> pendingRequests = new ArrayList<>();
    boolean isPaused;
}
