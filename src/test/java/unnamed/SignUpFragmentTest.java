/*
 * Robolectric test of SignUpFragment's image list. The fragment goes into BaseFragmentActivity's
 * launching intent, its first row is clicked, and the activity started is checked for the image it
 * passes to the editor. clickFirstImage is non-private so other tests in the package can reuse it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dravonex.R;
import com.dravonex.ui.activity.BackgroundActivity;
import com.dravonex.ui.activity.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {

    /** Shows SignUpFragment with these arguments, clicks its first image, returns what it started. */
    static Intent clickFirstImage(Intent intent) {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Idling lets the list fill and lay out so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.listAllImage);
        list.getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent open(Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        // The fragment is passed under this key and its arguments under bundle.
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new SignUpFragment());
        intent.putExtra("bundle", args);
        return clickFirstImage(intent);
    }

    @Test
    public void clickOpensTheEditorWithTheImageAsFrameOrBackground() {
        Bundle frames = new Bundle();
        frames.putBoolean("is_frame", true);
        // One-entry JSON image list; in frame mode the click passes compressed_img, not the
        // thumbnail, as frame_image.
        frames.putString("bg_image_res", "{\"image_list\":[{\"thumbnail_img\":\"file:///android_asset/img/placeholder.png\","
                + "\"compressed_img\":\"file:///android_asset/img/frame.png\"}]}");
        Intent started = open(frames);
        assertEquals(BackgroundActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///android_asset/img/frame.png", started.getStringExtra("frame_image"));

        Bundle shared = new Bundle();
        shared.putString("img_file_path", "/data/saved.png");
        assertEquals("file:///data/saved.png", open(shared).getStringExtra("bg_image"));
    }
}
