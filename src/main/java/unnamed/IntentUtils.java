/*
 * Wraps common outbound intents for an Activity: opening web addresses, composing email through a
 * chooser, and opening store pages for an app or a developer. When the store app cannot be
 * started, a web page is opened through openUrl instead. buildAppInfo assembles a plain-text block
 * of app and device details from DeviceInfo and a string resource. A failure to start an activity
 * is caught and ends in a Toast or the web fallback rather than propagating to the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.dravonex.R;

import java.util.List;

public final class IntentUtils {

    /**
     * The text opens with two blank lines, then name, package and version, then a blank line, then
     * the device model and OS version, each on its own line.
     */
    public static String buildAppInfo(Context context) {

        DeviceInfo deviceInfo = new DeviceInfo(context);

        return "\n\n" + "App Name: " + context.getString(R.string.pics_art) + "\n"

                + "App Package Name: " + deviceInfo.getProjectPackageName() + "\n"

                + "App Version: " + deviceInfo.getAppVersionString() + "\n\n"

                + "Device Platform: Android(" + DeviceInfo.getModel() + ")\n"

                + "Device OS: " + DeviceInfo.getOsVersion();

    }

    public static void openUrl(Activity activity, String url) {

        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }
        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Catching Throwable also covers ActivityNotFoundException when no installed app can view
        // the URI, so the user sees a Toast instead of a crash.
        try {
            activity.startActivity(openUrlIntent);
        } catch (Throwable ex) {
            Toast.makeText(activity, "Please install browser", Toast.LENGTH_LONG).show();
        }
    }


    public static void sendEmail(Activity activity, String toEmail, String subject, String body) {

        // The mailto URI carries only the recipient; the subject and body travel as extras.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", toEmail, null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        PackageManager packageManager = activity.getPackageManager();
        // At least one activity must resolve the intent before the chooser starts. With none, an
        // error Toast is shown instead of calling startActivity.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(emailIntent, PackageManager.MATCH_ALL);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            activity.startActivity(Intent.createChooser(emailIntent, "Send email"));
        } else {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    public static void openPlayStore(Activity activity, String appPackageName) {

        try {

            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(marketIntent);

        } catch (Throwable error) {
            openUrl(activity, "http://play.google.com/store/apps/details?id=" + appPackageName);
        }

    }

    public static void openDeveloperPage(Activity activity, String appDeveloperIdName) {

        try {

            // Same pattern as openPlayStore. setFlags replaces all flags, which on a fresh Intent
            // has the same effect as adding NEW_TASK.
            Uri uri = Uri.parse("market://developer?id=" + appDeveloperIdName);

            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(marketIntent);

        } catch (Throwable ex) {
            // The fallback page goes through openUrl, so if that also fails, the user gets the
            // browser Toast.
            openUrl(activity, "https://play.google.com/store/apps/developer?id=Example+Studio");
        }

    }
}
