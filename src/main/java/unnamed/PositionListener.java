/*
 * Callback reporting start, stop and progress, each with an integer duration.
 */
package unnamed;

public interface PositionListener {

    void onStart(int duration);

    void onStop(int duration);

    void onProgress(int duration);
}
