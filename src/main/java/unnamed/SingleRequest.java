package unnamed;

import android.util.Log;

/** One load of one model for one target: the engine runs it and reports back on the main thread. */
public final class SingleRequest<R> implements Request {
    final Object model;
    final Class<R> transcodeClass;
    final RequestOptions requestOptions;
    final Priority priority;
    private final Target<R> target;
    private final ImageLoadListener<R> requestListener;
    private final RequestCoordinator requestCoordinator;
    private final Engine engine;
    private final ImageTransition transition;
    volatile boolean cleared;
    private boolean complete;

    private SingleRequest(Object model, Class<R> transcodeClass, RequestOptions requestOptions, Priority priority,
                          Target<R> target, ImageLoadListener<R> requestListener,
                          RequestCoordinator requestCoordinator, Engine engine, ImageTransition transition) {
        this.model = model;
        this.transcodeClass = transcodeClass;
        this.requestOptions = requestOptions;
        this.priority = priority;
        this.target = target;
        this.requestListener = requestListener;
        this.requestCoordinator = requestCoordinator;
        this.engine = engine;
        this.transition = transition;
    }

    /** The override size is not used: the image decodes at its own size times sizeMultiplier. */
    static <R> SingleRequest<R> obtain(GlideContext glideContext, Object model, Class<R> transcodeClass,
                                       RequestOptions requestOptions, int overrideWidth, int overrideHeight,
                                       Priority priority, Target<R> target, ImageLoadListener<R> requestListener,
                                       RequestCoordinator requestCoordinator, Engine engine,
                                       ImageTransition transition) {
        return new SingleRequest<>(model, transcodeClass, requestOptions, priority, target, requestListener,
                requestCoordinator, engine, transition);
    }

    @Override
    public void begin() {
        engine.load(this);
    }

    @Override
    public void clear() {
        cleared = true;
        target.onLoadCleared();
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    void onResourceReady(Object resource) {
        if (cleared) {
            return;
        }
        complete = true;
        if ((requestListener == null || !requestListener.onResourceReady())
                && (requestCoordinator == null || requestCoordinator.canSetImage(this))) {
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
