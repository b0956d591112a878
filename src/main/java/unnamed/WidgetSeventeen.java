/*
 * A final Widget subclass whose constructor takes a Context and ignores it.
 */
package unnamed;

import android.content.Context;

final class WidgetSeventeen extends Widget {

    WidgetSeventeen(Context context) {
    }
}
