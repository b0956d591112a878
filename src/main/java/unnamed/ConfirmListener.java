package unnamed;

/**
 * Receives the DialogInterface button constant of the button pressed in a ConfirmDialog.
 */
public interface ConfirmListener {
    void onDialogResult(int which);
}
