/*
 * setRequest replaces any other tag on the view, and getRequest returns null for a tag that is not
 * a Request. onResourceReady lets the transition act first and calls setResource only when there
 * is no transition or it returns false, as NoTransition always does. onLoadCleared calls
 * setResource(null).
 */
package unnamed;

import android.widget.ImageView;

/**
 * Puts the result into an ImageView. The view's tag holds the request, so a new target for a
 * reused view (a recycled row) finds the previous request, and RequestBuilder untracks it.
 */
public abstract class ViewTarget<T> extends Target<T> {
    protected final ImageView view;

    ViewTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public Request getRequest() {
        Object tag = view.getTag();
        return tag instanceof Request ? (Request) tag : null;
    }

    @Override
    public void setRequest(Request request) {
        view.setTag(request);
    }

    @Override
    public void onResourceReady(Object resource, ImageTransition transition) {
        if (transition == null || !transition.transition(resource, this)) {
            setResource(resource);
        }
    }

    @Override
    public void onLoadCleared() {
        setResource(null);
    }

    abstract void setResource(Object resource);
}
