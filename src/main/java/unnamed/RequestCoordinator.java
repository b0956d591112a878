package unnamed;

/** Decides which of the requests it pairs may set their result on the shared target. */
public interface RequestCoordinator {
    boolean canSetImage(Request request);
}
