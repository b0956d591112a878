/*
 * Inflates the about screen, fills in the app name from resources and the version from DeviceInfo,
 * and sets the toolbar title through BaseFragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravonex.R;

/**
 * The app's name and version.
 */
public final class AboutUsFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ((TextView) view.findViewById(R.id.txtAppName)).setText(R.string.pics_art);
        ((TextView) view.findViewById(R.id.txtAppVersion)).setText("Version " + new DeviceInfo(getActivity()).getAppVersionString());
        // setToolbarTitle does nothing while the fragment has no activity.
        setToolbarTitle("About us");
        return view;
    }
}
