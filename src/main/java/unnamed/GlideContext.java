/*
 * Owns the Engine that requests run on; it is created once, with the context given here.
 */
package unnamed;

import android.content.Context;

/** What requests run on: the engine. */
public class GlideContext {
    final Engine engine;

    GlideContext(Context context) {
        engine = new Engine(context);
    }
}
