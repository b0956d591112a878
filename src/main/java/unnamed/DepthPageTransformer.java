/*
 * Scales each ViewPager page by its distance from the centre. The current page stays at full size
 * and its neighbours shrink, but never below MIN_SCALE.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the sample pages beside the current one, so the current page stands out.
 */
public final class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    public DepthPageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        // Scale falls linearly and stops at 0.85. Position 0 gives 1, position ±0.5 gives 1 - 0.5
        // × 0.15 = 0.925, and ±1 or beyond gives 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
