/*
 * Keeps its request in a plain field by default. ViewTarget overrides getRequest and setRequest to
 * keep it in the view tag instead, and onLoadCleared does nothing here.
 */
package unnamed;

/** Where a request's result goes; holds the request running for it. */
public abstract class Target<R> {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public abstract void onResourceReady(Object resource, ImageTransition transition);

    /** Its request was cleared: drop what that request showed. */
    public void onLoadCleared() {
    }
}
