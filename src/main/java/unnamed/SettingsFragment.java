/*
 * Settings screen whose rows each start an action: opening a store or developer page, sharing the
 * app link, or hosting the premium, about or feedback fragment in BaseFragmentActivity.
 * onCreateView looks up the six rows, onViewCreated makes this fragment their single click
 * listener, and onClick dispatches on the view id. onResume hides the system UI every time the
 * screen comes back.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravonex.R;
import com.dravonex.ui.activity.BaseFragmentActivity;

public final class SettingsFragment extends BaseFragment implements View.OnClickListener {
	
	
	private LinearLayout btnShare, btnFeedBack, btnRateUs, btnMoreApp, btnPremium, btnAboutUs;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		btnMoreApp = (LinearLayout) view.findViewById(R.id.btnMoreApp);
		btnFeedBack = (LinearLayout) view.findViewById(R.id.btnFeedBack);
		btnRateUs = (LinearLayout) view.findViewById(R.id.btnRateUs);
		btnShare = (LinearLayout) view.findViewById(R.id.btnShare);
		btnAboutUs = (LinearLayout) view.findViewById(R.id.btnAboutUs);
		btnPremium = (LinearLayout) view.findViewById(R.id.btnPremium);
		return view;
	}
	
	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnMoreApp.setOnClickListener(this);
		btnFeedBack.setOnClickListener(this);
		btnRateUs.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnAboutUs.setOnClickListener(this);
		btnPremium.setOnClickListener(this);
		setToolbarTitle("Settings");
	}
	/**
	 * The fragment instance travels as an intent extra under "EXTRA_FRAGMENT_SIGNUP", so
	 * BaseFragment must be Serializable or Parcelable for putExtra to accept it.
	 */
	private void openFragment(BaseFragment fragment){
		Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
		intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
		startActivity(intent);
	}
	private void shareApp(){
		Activity activity = getActivity();
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("android.intent.extra.SUBJECT", "Share Application");
		// The text is the share_email_body string followed by a store details address built from
		// this app's package name.
		intent.putExtra("android.intent.extra.TEXT",
				activity.getString(R.string.share_email_body)
				+ " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// Catching Throwable turns any launch failure, such as ActivityNotFoundException, into a
		// toast instead of a crash.
		try {
			activity.startActivity(Intent.createChooser(intent, "Share with.."));
		} catch (Throwable e) {
			Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch(v.getId()){
			case R.id.btnMoreApp:
				IntentUtils.openDeveloperPage(getActivity(), "Example Apps Studio");
				break;
			case R.id.btnRateUs:
				IntentUtils.openPlayStore(getActivity(), getActivity().getPackageName());
				break;
			case R.id.btnPremium:
				openFragment(new PremiumFragment());
				break;
			case R.id.btnAboutUs:
				openFragment(new AboutUsFragment());
				break;
			case R.id.btnShare:
				shareApp();
				break;
			case R.id.btnFeedBack:
				openFragment(new FeedbackFragment());
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the activities started in onClick.
		SystemUtils.hideSystemUi(getActivity());
	}
}
