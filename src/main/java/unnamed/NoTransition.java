/*
 * Its ImageTransition claims nothing by returning false, so ViewTarget.onResourceReady calls
 * setResource directly.
 */
package unnamed;

/** No animation: the target shows the result at once. */
public final class NoTransition<TranscodeType> extends TransitionOptions<NoTransition<TranscodeType>, TranscodeType> {
    public NoTransition() {
        transitionFactory = new ImageTransition() {
            @Override
            public boolean transition(Object resource, Target<?> target) {
                return false;
            }
        };
    }
}
