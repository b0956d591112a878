/*
 * Appends a (view, transition name) pair to a caller-owned list for shared-element transitions;
 * null views are skipped.
 */
package unnamed;

import android.support.v4.util.Pair;
import android.view.View;

import java.util.List;

public final class TransitionPairs {

    public static void addSharedElement(View view, List<Pair> StatusPairs)
    {
        if(view!=null)
        {

            Pair NavigationPair = new Pair<>(view, view.getTransitionName());

            StatusPairs.add(NavigationPair);
        }

    }

}
