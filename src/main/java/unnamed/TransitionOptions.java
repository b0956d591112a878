/*
 * copy is a shallow clone typed as the subclass, so the copy shares the same transitionFactory
 * object; because the class is Cloneable, the catch is not reached in practice.
 */
package unnamed;

/** The transition a request hands its target with the result. */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType>
        implements Cloneable {
    ImageTransition transitionFactory;

    @SuppressWarnings("unchecked")
    public final CHILD copy() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
