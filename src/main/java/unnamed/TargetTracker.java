/*
 * Backed by a WeakHashMap, so a target referenced nowhere else leaves the set on its own.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The targets a RequestManager has loads for. */
public class TargetTracker {
    final Set<Target<?>> targets = Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());
}
