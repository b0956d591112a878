/*
 * Volley success callback for the device registration request that RegistrationErrorListener
 * handles on failure. It sets the shared registered flag in SessionPrefs to true, the opposite of
 * the error path.
 */
package com.dravonex.core.fcm;

import com.android.volley.Response;

import unnamed.BaseResponse;
import unnamed.SessionPrefs;

/**
 * Success callback for device registration. It marks the device as registered in SessionPrefs.
 */
final class RegistrationSuccessListener implements Response.Listener {

    RegistrationSuccessListener(OBFirebaseInstanceIDService service) {
        this.service = service;
    }

    public final void onResponse(Object response) {
        // The cast expects the request to deliver a BaseResponse; any other type throws
        // ClassCastException before the flag is set, and a null response passes the cast but fails
        // at getMessage below.
        BaseResponse deviceRegResponse = (BaseResponse) response;
        new StringBuilder("Response: Device Id: ").append(deviceRegResponse.getMessage());
        // Set on any success response; the message content is not checked.
        SessionPrefs.getInstance().setDeviceRegistered(true);
    }

    private final OBFirebaseInstanceIDService service;
}
