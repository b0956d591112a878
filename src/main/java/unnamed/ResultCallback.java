/*
 * Callback receiving an integer result, optionally with a message or object.
 */
package unnamed;

public interface ResultCallback {
    void onResult(int result);

    void onResult(int result, String message);

    void onResult(int result, Object arg);
}
