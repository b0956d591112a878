package unnamed;

/** Pairs the requests it was built with (RequestBuilder's thumbnail chain). */
public interface RequestCoordinator {
}
