/*
 * Callback notified when something is shown and when it is hidden.
 */
package unnamed;

public interface VisibilityListener {

    void onShow();

    void onHide();

}
