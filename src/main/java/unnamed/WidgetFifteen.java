/*
 * A final Widget subclass whose constructor takes a Context and ignores it.
 */
package unnamed;

import android.content.Context;

final class WidgetFifteen extends Widget {

    WidgetFifteen(Context context) {
    }
}
