/*
 * Feedback screen. Pressing submit with non-blank text opens an email composed through
 * IntentUtils, with the typed text followed by app information and a subject made from an app
 * string plus " Support". Blank or whitespace-only input only shows a snackbar asking for
 * feedback.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dravonex.R;

public final class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "FeedbackFragment";
    private Button btnSubmit;
    private EditText feedback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_feedback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        feedback = (EditText) rootView.findViewById(R.id.feedback);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is the click handler, so onClick routes by view id.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:

                // Whitespace-only input is rejected, but the text sent is the untrimmed original.
                if (feedback.getText().toString().trim().length() > 0) {
                    String feedbackTxt = feedback.getText().toString();
                    // App information is appended to the end of the message body.
                    feedbackTxt += IntentUtils.buildAppInfo(getActivity());
                    String toEmail = "info@support.example";
                    String subject = getString(R.string.pics_art) + " Support";
                    IntentUtils.sendEmail(getActivity(), toEmail, subject, feedbackTxt);

                } else {
                    Snackbar.make(feedback, "Write your feedback.", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }
}
