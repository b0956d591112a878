/*
 * Volley error listener for the device registration call. Any failure stores false in
 * SessionPrefs, whatever the kind of error.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Clears the registered flag, so the next launch registers again.
 */
public final class DeviceRegistrarErrorListener implements Response.ErrorListener {
    private final DeviceRegistrar registrar;

    public DeviceRegistrarErrorListener(DeviceRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SessionPrefs.getInstance().setDeviceRegistered(false);
    }
}
