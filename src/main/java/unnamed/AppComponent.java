/*
 * Single accessor that implementations use to supply the Engine instance callers share.
 */
package unnamed;

/** The app's image cache, for preloading: getImageCache().cacheImage(url). */
public interface AppComponent {
    Engine getImageCache();
}
