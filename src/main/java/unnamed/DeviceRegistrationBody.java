/*
 * Gson body of the device registration call: the push id, the sub category and the device
 * attributes. Each value has its own void setter, so a caller fills the body one call at a time.
 * Every field except subCategoryId is a String, so resolution, coordinates, versions and date are
 * sent as text in whatever format the caller passes. With Gson's default settings, a field left
 * null is omitted from the JSON.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of registerUserDeviceByDeviceUdid: the push registration id, the sub category and the
 * device attributes DeviceInfo.fillDeviceInfo sets.
 */
public final class DeviceRegistrationBody {
    /**
     * Sent under device_reg_id; the push registration id.
     */
    @Expose
    @SerializedName("device_reg_id")
    private String deviceRegId;
    /**
     * Integer rather than int, so the sub category can stay null and be omitted from the JSON
     * rather than sent as 0.
     */
    @Expose
    @SerializedName("sub_category_id")
    private Integer subCategoryId;
    @Expose
    @SerializedName("device_platform")
    private String devicePlatform;
    @Expose
    @SerializedName("device_model_name")
    private String deviceModelName;
    @Expose
    @SerializedName("device_vendor_name")
    private String deviceVendorName;
    @Expose
    @SerializedName("device_os_version")
    private String deviceOsVersion;
    /**
     * The device identifier sent under device_udid.
     */
    @Expose
    @SerializedName("device_udid")
    private String deviceUdid;
    /**
     * One string for the whole resolution, not separate width and height values.
     */
    @Expose
    @SerializedName("device_resolution")
    private String deviceResolution;
    @Expose
    @SerializedName("device_carrier")
    private String deviceCarrier;
    @Expose
    @SerializedName("device_country_code")
    private String deviceCountryCode;
    @Expose
    @SerializedName("device_language")
    private String deviceLanguage;
    @Expose
    @SerializedName("device_local_code")
    private String deviceLocalCode;
    /**
     * Sent under device_default_time_zone as a plain string.
     */
    @Expose
    @SerializedName("device_default_time_zone")
    private String deviceDefaultTimeZone;
    /**
     * Two separate versions: device_library_version and device_application_version, both free-form
     * strings.
     */
    @Expose
    @SerializedName("device_library_version")
    private String deviceLibraryVersion;
    @Expose
    @SerializedName("device_application_version")
    private String deviceApplicationVersion;
    @Expose
    @SerializedName("device_type")
    private String deviceType;
    /**
     * Sent as a string, so its date format is whatever the caller passes.
     */
    @Expose
    @SerializedName("device_registration_date")
    private String deviceRegistrationDate;
    /**
     * Latitude and longitude travel as strings, not numbers, under their own keys.
     */
    @Expose
    @SerializedName("device_latitude")
    private String deviceLatitude;
    @Expose
    @SerializedName("device_longitude")
    private String deviceLongitude;
    /**
     * Sent under project_package_name.
     */
    @Expose
    @SerializedName("project_package_name")
    private String projectPackageName;

    public final void setDeviceRegId(String deviceRegId) {
        this.deviceRegId = deviceRegId;
    }

    /**
     * Named setSubCatId, while the field and the JSON key use the longer sub_category form.
     */
    public final void setSubCatId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public final void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public final void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public final void setDeviceVendorName(String deviceVendorName) {
        this.deviceVendorName = deviceVendorName;
    }

    public final void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public final void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public final void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public final void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public final void setDeviceCountryCode(String deviceCountryCode) {
        this.deviceCountryCode = deviceCountryCode;
    }

    public final void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public final void setDeviceLocalCode(String deviceLocalCode) {
        this.deviceLocalCode = deviceLocalCode;
    }

    public final void setDeviceDefaultTimeZone(String deviceDefaultTimeZone) {
        this.deviceDefaultTimeZone = deviceDefaultTimeZone;
    }

    public final void setDeviceLibraryVersion(String deviceLibraryVersion) {
        this.deviceLibraryVersion = deviceLibraryVersion;
    }

    public final void setDeviceApplicationVersion(String deviceApplicationVersion) {
        this.deviceApplicationVersion = deviceApplicationVersion;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setDeviceRegistrationDate(String deviceRegistrationDate) {
        this.deviceRegistrationDate = deviceRegistrationDate;
    }

    public final void setDeviceLatitude(String deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public final void setDeviceLongitude(String deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public final void setProjectPackageName(String projectPackageName) {
        this.projectPackageName = projectPackageName;
    }
}
