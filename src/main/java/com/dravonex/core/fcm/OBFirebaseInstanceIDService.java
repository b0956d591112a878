package com.dravonex.core.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;

import unnamed.ApiRequest;
import unnamed.BaseResponse;
import unnamed.DeviceInfo;
import unnamed.DeviceRegistrationBody;
import unnamed.RequestQueueHolder;

/**
 * This service is responsible for registering user's device to
 * the server using the FCM token provided by Firebase.
 */
public class OBFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when Firebase issues a new token. The new token is sent to the server so pushes reach
     * this device.
     */
    @Override
    public void onTokenRefresh() {
        String deviceRegId = FirebaseInstanceId.getInstance().getToken();

        // Registering user device to the server
        DeviceRegistrationBody deviceRegistrationBody = new DeviceRegistrationBody();
        DeviceInfo deviceInfo = new DeviceInfo(OBFirebaseInstanceIDService.this);
        deviceRegistrationBody.setDeviceRegId(deviceRegId);
        // The same sub category id, 71, is sent by PicsArtApplication. Both registration paths
        // must send identical bodies.
        deviceRegistrationBody.setSubCatId(71);
        deviceInfo.fillDeviceInfo(deviceRegistrationBody);

        Gson gson = new Gson();
        String objectToSend = gson.toJson(deviceRegistrationBody, DeviceRegistrationBody.class);

        ApiRequest apiRequest = new ApiRequest<>("https://203.0.113.10/ob_photolab_backend/api/public/api/registerUserDeviceByDeviceUdid", objectToSend, BaseResponse.class, null,
                new RegistrationSuccessListener(this),
                new RegistrationErrorListener(this));

        // Allowing the request to hit server for result rather than getting cached result
        apiRequest.setShouldCache(false);
        // The result is recorded only in SessionPrefs, by the listeners passed in above.
        RequestQueueHolder.getInstance(OBFirebaseInstanceIDService.this).addToRequestQueue(apiRequest);
    }
}
