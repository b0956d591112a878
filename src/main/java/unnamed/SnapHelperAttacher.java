package unnamed;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Snaps the featured catalogs row to the nearest card after a fling.
 */
public final class SnapHelperAttacher extends LinearSnapHelper {
}
