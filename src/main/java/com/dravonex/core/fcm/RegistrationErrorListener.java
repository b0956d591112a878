/*
 * Volley error callback for the device registration request. Whatever the error, it resets the
 * registered flag in SessionPrefs, the same flag that RegistrationSuccessListener sets to true on
 * success.
 */
package com.dravonex.core.fcm;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import unnamed.SessionPrefs;

/**
 * Error callback for device registration. It clears the registered flag in SessionPrefs.
 */
final class RegistrationErrorListener implements Response.ErrorListener {

    RegistrationErrorListener(OBFirebaseInstanceIDService service) {
        this.service = service;
    }

    /**
     * The VolleyError is not inspected, so timeouts, network failures and server errors all end
     * the same way.
     */
    public final void onErrorResponse(VolleyError error) {
        // Stored as false so a later registration attempt is not skipped.
        SessionPrefs.getInstance().setDeviceRegistered(false);
    }

    private final OBFirebaseInstanceIDService service;
}
