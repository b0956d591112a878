/*
 * Volley success listener for the registration call. It stores true in SessionPrefs and never
 * reads the BaseResponse body.
 */
package unnamed;

import com.android.volley.Response;

/**
 * Marks the device as registered on any success response.
 */
public final class DeviceRegistrarSuccessListener implements Response.Listener<BaseResponse> {
    private final DeviceRegistrar registrar;

    public DeviceRegistrarSuccessListener(DeviceRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onResponse(BaseResponse response) {
        SessionPrefs.getInstance().setDeviceRegistered(true);
    }
}
