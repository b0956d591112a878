/*
 * The four texts live in the arguments Bundle, so onCreateDialog can rebuild the AlertDialog after
 * the fragment is recreated. Callers build the dialog with newInstance, attach a ConfirmListener
 * and show it through showDialog under TAG. A click on either button reaches onClick, which
 * forwards the button constant.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Asks a yes/no question; the button pressed (DialogInterface.BUTTON_*) goes to the ConfirmListener.
 */
public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = "ConfirmDialog";
    /**
     * The listener is not saved with the fragment. After recreation it is null until set again,
     * and until then onClick drops the click.
     */
    private ConfirmListener confirmListener;

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        // Arguments must be set here, before the fragment is attached, because onCreateDialog
        // reads them back.
        dialog.setArguments(args);
        return dialog;
    }

    public static void showDialog(ConfirmDialog dialog, FragmentActivity activity) {
        // The fixed TAG lets the shown dialog be found again through findFragmentByTag.
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Both buttons report to this class. The which value tells them apart: BUTTON_POSITIVE is
        // -1 and BUTTON_NEGATIVE is -2.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), this)
                .setNegativeButton(args.getString("negative"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (confirmListener != null) {
            confirmListener.onDialogResult(which);
        }
    }
}
