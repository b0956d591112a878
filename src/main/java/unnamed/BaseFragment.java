/*
 * Base for the app's fragment screens. Title calls reach the host activity only while one is
 * attached. Progress calls work only when that host is a BaseFragmentActivity, so from a detached
 * fragment or another host they do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravonex.ui.activity.BaseFragmentActivity;

import java.io.Serializable;

/**
 * A screen shown by BaseFragmentActivity: it sets the toolbar title and shows or hides the
 * activity's progress indicator.
 */
public class BaseFragment extends Fragment implements Serializable {

    /**
     * The base returns null, so a caller must handle a null fragment unless a subclass overrides
     * this.
     */
    public BaseFragment createFragment(Bundle arguments) {
        return null;
    }

    public void setToolbarTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setToolbarTitle(int titleRes) {
        if (getActivity() != null) {
            getActivity().setTitle(titleRes);
        }
    }

    public void showProgressBarWithoutHide() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setProgressVisible(true);
        }
    }

    public void hideProgressBar() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setProgressVisible(false);
        }
    }
}
