/*
 * A final Widget subclass whose constructor takes a Context and ignores it.
 */
package unnamed;

import android.content.Context;

final class WidgetTwelve extends Widget {

    WidgetTwelve(Context context) {
    }
}
