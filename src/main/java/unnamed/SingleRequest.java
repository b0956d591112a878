/*
 * begin hands the request to the Engine, and the result comes back through onResourceReady or
 * onLoadFailed; both do nothing once clear has set cleared. A success goes first to the listener,
 * which can claim it by returning true; otherwise the target receives it with the stored
 * transition. A failure is logged and reported only to the listener, never to the target.
 */
package unnamed;

import android.util.Log;

/** One load of one model for one target: the engine runs it and reports back on the main thread. */
public final class SingleRequest<R> implements Request {
    final Object model;
    final Class<R> transcodeClass;
    private final Target<R> target;
    private final ImageLoadListener<R> requestListener;
    private final Engine engine;
    private final ImageTransition transition;
    /**
     * volatile so the flag written by clear is visible to whichever thread delivers the result.
     */
    volatile boolean cleared;

    private SingleRequest(Object model, Class<R> transcodeClass, Target<R> target, ImageLoadListener<R> requestListener,
                          Engine engine, ImageTransition transition) {
        this.model = model;
        this.transcodeClass = transcodeClass;
        this.target = target;
        this.requestListener = requestListener;
        this.engine = engine;
        this.transition = transition;
    }

    /**
     * Options, sizes, priority and coordinator are not used: every load decodes the image at its own
     * size, in the order asked (no caller sets a priority, a size or a thumbnail).
     */
    static <R> SingleRequest<R> obtain(GlideContext glideContext, Object model, Class<R> transcodeClass,
                                       RequestOptions requestOptions, int overrideWidth, int overrideHeight,
                                       Priority priority, Target<R> target, ImageLoadListener<R> requestListener,
                                       RequestCoordinator requestCoordinator, Engine engine,
                                       ImageTransition transition) {
        return new SingleRequest<>(model, transcodeClass, target, requestListener, engine, transition);
    }

    @Override
    public void begin() {
        engine.load(this);
    }

    @Override
    public void clear() {
        // Set before onLoadCleared, so a result that arrives during or after the clear is dropped.
        cleared = true;
        target.onLoadCleared();
    }

    void onResourceReady(Object resource) {
        if (cleared) {
            return;
        }
        // A null listener, or one that returns false, leaves the result to the target; true means
        // the listener showed it and the target is left untouched.
        if (requestListener == null || !requestListener.onResourceReady()) {
            target.onResourceReady(resource, transition);
        }
    }

    void onLoadFailed(Exception e) {
        if (cleared) {
            return;
        }
        Log.w("SingleRequest", "Load failed for " + model, e);
        if (requestListener != null) {
            requestListener.onLoadFailed();
        }
    }
}
