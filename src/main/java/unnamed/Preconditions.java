/*
 * checkNotNull throws a NullPointerException with the given message on null, and otherwise returns
 * the argument so it can be used inline.
 */
package unnamed;

final class Preconditions {
    private Preconditions() {
    }

    static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
        return arg;
    }
}
