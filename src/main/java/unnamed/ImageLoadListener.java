/*
 * Both methods take no arguments, so a listener learns only which way the load ended, not the
 * resource or the error.
 */
package unnamed;

/**
 * Told on the main thread how a load ended, before the target. Returning true means handled:
 * the target is then not given the result.
 */
public interface ImageLoadListener<T> {
    boolean onResourceReady();

    boolean onLoadFailed();
}
