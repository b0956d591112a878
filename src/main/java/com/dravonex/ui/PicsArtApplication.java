/*
 * Runs once per process start to set up shared state and services before any activity. It fills
 * the SessionPrefs singleton and the NetworkUtils context, then initializes mobile ads and crash
 * reporting. While the "is_device_register" preference is false, it also registers the device with
 * the backend. For that it builds a DeviceRegistrationBody from the Firebase token and device
 * details, serializes it with Gson and queues an uncached request. The success and error listeners
 * of that request receive the DeviceRegistrar singleton.
 */
package com.dravonex.ui;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.dravonex.R;

import unnamed.ApiRequest;
import unnamed.BaseResponse;
import unnamed.CrashReportingInitializer;
import unnamed.DeviceInfo;
import unnamed.DeviceRegistrar;
import unnamed.DeviceRegistrarErrorListener;
import unnamed.DeviceRegistrarSuccessListener;
import unnamed.DeviceRegistrationBody;
import unnamed.NetworkUtils;
import unnamed.RequestQueueHolder;
import unnamed.SessionPrefs;

public class PicsArtApplication extends Application {

    @Override
    public void onCreate() {
        // The superclass must run before this class uses the application as a context.
        super.onCreate();

        // Instantiate the preferences...
        SessionPrefs sessionPrefs = SessionPrefs.getInstance();
        // Order matters: prefs is read through this context, and the editor comes from prefs. The
        // mode argument is taken from sessionPrefs.counter.
        sessionPrefs.context = this;
        sessionPrefs.prefs = sessionPrefs.context.getSharedPreferences(getApplicationInfo().packageName, sessionPrefs.counter);
        sessionPrefs.editor = sessionPrefs.prefs.edit();

        // Instantiate the network utils
        NetworkUtils.context = getApplicationContext();

        // Ads init
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_mob_app_id));

        // Initialize the CrashReporting...
        CrashReportingInitializer.init(this, new Crashlytics());

        // Checks if Device is already registered or not. If not, then register and inform
        if (!SessionPrefs.getInstance().prefs.getBoolean("is_device_register", false)) {
            // Creates the shared registrar the first time it is needed, so both listeners wrap one
            // instance.
            if (DeviceRegistrar.instance == null) {
                DeviceRegistrar.instance = new DeviceRegistrar();
            }
            DeviceRegistrar deviceRegistrar = DeviceRegistrar.instance;
            final Context context = getApplicationContext();
            // The token is whatever FirebaseInstanceId holds at this moment, which can be null
            // before Firebase has produced one.
            String deviceRegId = FirebaseInstanceId.getInstance().getToken();

            // Registering user device to the server
            DeviceRegistrationBody deviceRegistrationBody = new DeviceRegistrationBody();
            DeviceInfo deviceInfo = new DeviceInfo(context);
            deviceRegistrationBody.setDeviceRegId(deviceRegId);
            deviceRegistrationBody.setSubCatId(71);
            // The id fields are set first, then the DeviceInfo built from the application context
            // adds its own fields to the same body.
            deviceInfo.fillDeviceInfo(deviceRegistrationBody);

            Gson gson = new Gson();
            // Serializing with the explicit class makes Gson use the fields declared on
            // DeviceRegistrationBody.
            String objectToSend = gson.toJson(deviceRegistrationBody, DeviceRegistrationBody.class);

            // The body is sent as a JSON string. The outcome reaches the registrar through the two
            // listeners, not through a return value.
            ApiRequest apiRequest = new ApiRequest<>("https://203.0.113.10/ob_photolab_backend/api/public/api/registerUserDeviceByDeviceUdid",
                    objectToSend,
                    BaseResponse.class,
                    null, new DeviceRegistrarSuccessListener(deviceRegistrar),
                    new DeviceRegistrarErrorListener(deviceRegistrar));

            // Allowing the request to hit server for result rather than getting cached result
            apiRequest.setShouldCache(false);
            // The queue holder is obtained with the application context, and onCreate returns
            // without waiting for the response.
            RequestQueueHolder.getInstance(context).addToRequestQueue(apiRequest);
        }
    }
}
