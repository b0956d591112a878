/*
 * Feeds single-entry RemoteMessages to OBFirebaseMessagingService and inspects what reaches the
 * NotificationManager's shadow. A message whose GCM_DATA value is JSON with title and message
 * yields one notification carrying both, the app's notification icon and a content intent for
 * PicsArtMainActivity. Any other key yields no notification.
 */
package com.dravonex.core.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravonex.R;
import com.dravonex.ui.activity.PicsArtMainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** A push message carrying GCM_DATA becomes a notification that opens the main activity. */
@RunWith(RobolectricTestRunner.class)
public class OBFirebaseMessagingServiceTest {

    /**
     * Builds a fresh service, delivers one message whose data holds the single key/value pair, and
     * returns every notification posted so far.
     */
    private List<Notification> receive(String key, String value) {
        OBFirebaseMessagingService service = Robolectric.setupService(OBFirebaseMessagingService.class);
        // The RemoteMessage is built directly from a data map, so no push transport is involved.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap(key, value)));
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void gcmDataPostsNotificationThatOpensMainActivity() {
        List<Notification> posted = receive("GCM_DATA", "{\"title\":\"New quotes\",\"message\":\"Ten fresh quotes\"}");

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New quotes", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten fresh quotes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, so the
        // target class can be checked.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PicsArtMainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutGcmDataPostsNone() {
        // The payload is valid JSON but sits under another key, so the service must ignore it.
        assertEquals(0, receive("other", "{\"title\":\"t\",\"message\":\"m\"}").size());
    }
}
