/*
 * Keeps one process-wide provider bound to the application context. It creates a GlideContext, and
 * with it the Engine that getImageCache hands out, so every loader shares one thread pool and disk
 * cache.
 */
package unnamed;

import android.content.Context;

/** The one image loading component of the application. */
public class ComponentProvider implements AppComponent {
    private static ComponentProvider component;
    private final Context context;
    final GlideContext glideContext;

    private ComponentProvider(Context context) {
        this.context = context;
        glideContext = new GlideContext(context);
    }

    /**
     * Synchronized so that two first callers cannot each build their own Engine.
     */
    public static synchronized ComponentProvider getComponent(Context context) {
        Context app = context.getApplicationContext();
        // Every caller's context maps to the application context, so one instance normally lasts.
        // A different application context replaces it, along with a new Engine.
        if (component == null || component.context != app) {
            component = new ComponentProvider(app);
        }
        return component;
    }

    @Override
    public Engine getImageCache() {
        return glideContext.engine;
    }
}
