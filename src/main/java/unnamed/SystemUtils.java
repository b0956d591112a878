/*
 * Keeps an activity fullscreen and hides its soft keyboard. hideSystemUi hides the status bar:
 * below Jelly Bean it uses the window fullscreen flag, and from Jelly Bean on it uses the system
 * UI flag and also hides any action bar. It then listens for visibility changes and hides the
 * status bar again one second after it comes back. hideKeyboard closes the input method for the
 * activity's window.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class SystemUtils {

    private static String TAG = "SystemUtils";

    public static void hideSystemUi(final Activity a) {

        final View decorView = a.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // FLAG_FULLSCREEN is passed as both value and mask, so only that window flag changes.
            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Hide the status bar.
            final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            // Passing only SYSTEM_UI_FLAG_FULLSCREEN clears any other system UI flags on the decor
            // view.
            decorView.setSystemUiVisibility(uiOptions);
            // Remember that you should never show the action bar if the
            // status bar is hidden, so hide that too if necessary.
            final ActionBar actionBar = a.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // This listener replaces any earlier one on the decor view and holds on to the activity
        // and view for as long as it stays set.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            // new Handler() binds to the looper of the thread that delivers this callback, so the
            // delayed hide runs on that same thread.
            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                // The status bar is visible again when the FULLSCREEN flag is cleared.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // on delay, hide again
                    (new Handler()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Repeats the first call's hiding steps, split by
                                                        // the same API level check.
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                        } else {
                                                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                                                            final ActionBar actionBar = a.getActionBar();
                                                            if (actionBar != null) {
                                                                actionBar.hide();
                                                            }
                                                        }
                                                    }
                                                }
                                               , 1000);
                }
            }
        });

    }

    public static void hideKeyboard(final Activity a) {
        final InputMethodManager inputManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so no particular focused view is needed. Flag 0 adds
        // no extra conditions to the hide request.
        inputManager.hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
    }
}
