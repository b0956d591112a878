package unnamed;

/** How a result enters its target. */
public interface ImageTransition {
    /** True when the transition put the resource into the target itself. */
    boolean transition(Object resource, Target<?> target);
}
