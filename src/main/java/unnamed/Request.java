/*
 * Implemented by SingleRequest and by ThumbnailRequestCoordinator, which begins and clears two
 * requests together.
 */
package unnamed;

/** One load for one target. */
public interface Request {
    void begin();

    /** Cancels the load: no result reaches the listener or the target any more. */
    void clear();
}
