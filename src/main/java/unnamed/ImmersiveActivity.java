/*
 * Base activity that keeps its window in full-screen immersive mode. It sets the system-UI flags
 * at creation, on each resume, and shortly after the window regains focus. The delayed re-hide
 * goes through a static Handler that holds the activity only weakly.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.lang.ref.WeakReference;

public class ImmersiveActivity extends AppCompatActivity {
    private UiHandler uiHandler;

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any focus change can post to it; it binds to the looper of the thread
        // running onCreate.
        uiHandler = new UiHandler(this);
        hideSystemUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-hide the system UI shortly after focus is regained
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 300);
        } else {
            uiHandler.removeMessages(0);
        }
    }

    static final class UiHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a finished activity alive; a cleared
         * reference turns the message into a no-op.
         */
        private final WeakReference<ImmersiveActivity> activityRef;

        UiHandler(ImmersiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ImmersiveActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideSystemUi();
            }
        }
    }

}
