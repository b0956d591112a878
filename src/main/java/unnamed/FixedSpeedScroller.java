/*
 * A Scroller with a decelerating curve that ignores the duration a caller asks for. Used as
 * ViewPager's scroller, it gives every page change the same length.
 */
package unnamed;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * ViewPager's scroller with one fixed page change duration.
 */
public final class FixedSpeedScroller extends Scroller {
    private static final int DURATION = 600;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // For example, a full-page move of 1080 px and a 10 px settle both take 600 ms.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
