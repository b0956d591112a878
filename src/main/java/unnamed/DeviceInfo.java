/*
 * Gathers facts about the device and the running app from Android system services and build
 * constants. It either fills a DeviceRegistrationBody or builds a numbered text summary. Both
 * fillDeviceInfo and describe call the same private helpers, which read the constructor's Context
 * on each call, so values reflect the device state at call time. Some fields are fixed: platform
 * "Android", locale code "NA", and empty latitude and longitude. Version lookups throw a
 * RuntimeException if the package manager cannot find the app's own package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo {

    private static String TAG = "DeviceUtils";
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Read straight from build constants, so no Context or instance is needed.
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    private String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An absent ID becomes an empty string, so callers never receive null.
        if (id == null) {
            id = "";
        }
        return id;
    }

    private String getResolution() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Pixel size of the default display written as width x height, for example "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    private String getCountryCode() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String country = manager.getNetworkCountryIso();

        // Falls back from the network's country ISO code to the configured locale's country, then
        // to "Other". A blank or whitespace-only value counts as missing at each step.
        if (country == null || country.trim().length() == 0) {
            country = context.getResources().getConfiguration().locale.getCountry();
            if (country == null || country.trim().length() == 0) {
                country = "Other";
            }
        }

        return country;
    }

    private String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            // The checked lookup failure is rethrown unchecked, so callers see a RuntimeException
            // instead.
            throw new RuntimeException("Could not get package name: " + e1);
        }
    }

    private String getDeviceType() {
        // The large and xlarge screen-size buckets count as a tablet; smaller buckets count as a
        // phone.
        boolean tabletSize = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return tabletSize ? "tablet" : "phone";
    }

    private static String getRegistrationDate() {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf;
        // Current time in the default time zone and locale, with the zone written as a numeric
        // offset such as +0530.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.getDefault());
        return sdf.format(currentDate);
    }

    public final Integer getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            throw new RuntimeException("Could not get package name: " + e1);
        }
    }

    /**
     * Fills the given body in place and returns the same object. The library version field
     * receives the app's version code.
     */
    public final DeviceRegistrationBody fillDeviceInfo(DeviceRegistrationBody info) {
        info.setDevicePlatform("Android");
        info.setDeviceModelName(android.os.Build.MODEL);
        info.setDeviceVendorName(android.os.Build.MANUFACTURER);
        info.setDeviceOsVersion(android.os.Build.VERSION.RELEASE);
        info.setDeviceUdid(getAndroidId());
        info.setDeviceResolution(getResolution());
        info.setDeviceCarrier(getCarrierName());
        info.setDeviceCountryCode(getCountryCode());
        info.setDeviceLanguage(Locale.getDefault().getLanguage());
        info.setDeviceLocalCode("NA");
        info.setDeviceDefaultTimeZone(TimeZone.getDefault().getID());
        info.setDeviceLibraryVersion(getVersionCode().toString());
        info.setDeviceApplicationVersion(getAppVersionString());
        info.setDeviceType(getDeviceType());
        info.setDeviceRegistrationDate(getRegistrationDate());
        info.setDeviceLatitude("");
        info.setDeviceLongitude("");
        info.setProjectPackageName(getProjectPackageName());
        return info;

    }

    public final String getProjectPackageName() {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Joins the version name and code with a dot; for example, name "2.1" and code 15 give
     * "2.1.15".
     */
    public final String getAppVersionString() {
        return getAppVersionName() + "." + getVersionCode().toString();
    }

    /**
     * Builds the summary by string concatenation and covers the same values as fillDeviceInfo
     * except the package name.
     */
    public final String describe() {

        String info = "";
        info += "\n1) Platform:" + "Android";
        info += "\n2) getDeviceModelName:" + android.os.Build.MODEL;
        info += "\n3) getDeviceVendorName:" + android.os.Build.MANUFACTURER;
        info += "\n4) getOSVersion:" + android.os.Build.VERSION.RELEASE;
        info += "\n5) getUDID:" + getAndroidId();
        info += "\n6) getResolution:" + getResolution();
        info += "\n7) getCarrier:" + getCarrierName();
        info += "\n8) getCountry:" + getCountryCode();
        info += "\n9) getLanguage:" + Locale.getDefault().getLanguage();
        info += "\n10) getLocaleCode:" + "NA";
        info += "\n11) getTimeZone:" + TimeZone.getDefault().getID();
        info += "\n12) setDeviceLibraryVersion:" + getVersionCode();
        info += "\n12) setDeviceAppVersion:" + getAppVersionString();
        info += "\n13) getDeviceType:" + getDeviceType();
        info += "\n14) getDeviceDateTime:" + getRegistrationDate();
        info += "\n15) getLatitude:" + "";
        info += "\n16) getLongitude:" + "";

        return info;


    }


}
