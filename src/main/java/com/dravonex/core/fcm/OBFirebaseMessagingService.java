/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications. The JSON string
 * under the GCM_DATA key is parsed with Gson into a PushMessagePayload. Its title and message fill
 * a notification that opens the main activity when tapped. A message without that key, or whose
 * payload parses to null, produces no notification.
 */
package com.dravonex.core.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.PicsArtMainActivity;

import java.sql.Date;

import unnamed.PushMessagePayload;

/**
 * This service is responsible for receiving incoming messages and showing them
 * as Notification.
 */

public class OBFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Needs no setup: the framework creates the service, and all work happens per message in
     * onMessageReceived.
     */
    public OBFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Parse message
        // Only messages carrying a GCM_DATA entry become notifications. Any other message is only
        // read for its metadata below.
        if (remoteMessage.getData().containsKey("GCM_DATA")) {
            String data = remoteMessage.getData().get("GCM_DATA");
            Gson gson = new Gson();
            // Gson returns null for empty input, which the check below handles. Malformed JSON
            // makes Gson throw instead.
            PushMessagePayload msg = gson.fromJson(data, PushMessagePayload.class);
            if (msg != null) {
                // Create the pending intent that will be brought up when clicking on notification
                String title = msg.getTitle();
                String message = msg.getMessage();
                Intent intent = new Intent(OBFirebaseMessagingService.this, PicsArtMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can be sent only
                // once.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        OBFirebaseMessagingService.this,
                        0,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT);

                // Big text style shows the whole message when the notification is expanded. The
                // vibrate pattern waits 1000 ms and then vibrates for 1000 ms. Auto-cancel
                // dismisses the notification when it is tapped.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(OBFirebaseMessagingService.this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

                // Notify user
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // java.sql.Date here only wraps the current time; getTime returns the same
                // milliseconds.
                Date d = new Date(System.currentTimeMillis());
                // The notification id is whole seconds since the epoch, kept within int range. For
                // example, 5,000,123 ms gives 5000, which is id 5000. Two messages within the same
                // second share an id, so the later one replaces the earlier.
                long time = d.getTime() / 1000 % Integer.MAX_VALUE;
                nm.notify((int) time, notificationBuilder.build());
            }
        }
    }
}
