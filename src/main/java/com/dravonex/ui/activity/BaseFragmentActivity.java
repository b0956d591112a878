/*
 * Generic host activity that other screens start with a fragment object and its argument bundle as
 * extras. It adds that fragment once and offers a toggle for a shared progress indicator.
 */
package com.dravonex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dravonex.R;

import unnamed.BaseFragment;

/**
 * Shows the BaseFragment of extra EXTRA_FRAGMENT_SIGNUP, with extra "bundle" as its arguments,
 * under the toolbar (the fragment sets its title) and over a progress indicator.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        progressBar = findViewById(R.id.progressBar);
        // The extra has to be present; BackgroundActivity.startFragment always sets it.
        BaseFragment fragment = (BaseFragment) getIntent().getSerializableExtra("EXTRA_FRAGMENT_SIGNUP");
        // Only on first creation. After a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
    }

    /**
     * true shows the indicator; false sets it to GONE so it takes no space.
     */
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
