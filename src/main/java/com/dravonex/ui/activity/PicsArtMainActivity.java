/*
 * Hosts HomeFragment in the fragment container and forwards every activity result to it unchanged,
 * so the fragment receives results of requests that this activity started.
 */
package com.dravonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravonex.R;

import unnamed.HomeFragment;

/**
 * The launcher activity: shows HomeFragment and passes activity results on to it (the image
 * picker's 3111 and UCrop.REQUEST_CROP are started from this activity).
 */
public class PicsArtMainActivity extends AppCompatActivity {

    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        // On a fresh start the fragment is created and added. After recreation the fragment
        // manager has already restored it, so it is looked up instead, which avoids stacking a
        // second HomeFragment.
        if (savedInstanceState == null) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, homeFragment).commit();
        } else {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is filtered here; every result reaches the fragment.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
