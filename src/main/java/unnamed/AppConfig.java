/*
 * A mutable static flag with no synchronization; it is false until something sets it.
 */
package unnamed;

/** App-wide switch; HomeFragment turns it off when it starts. */
public final class AppConfig {
    public static boolean enabled;
}
