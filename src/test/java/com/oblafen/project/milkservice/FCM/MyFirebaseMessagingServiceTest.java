/*
 * Checks that a push message handed to the messaging service posts exactly one system
 * notification, with the message's title and body, and that tapping it opens
 * MilkmanNavigationbarActivity.
 */
package com.oblafen.project.milkservice.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.oblafen.project.milkservice.Activity.MilkmanNavigationbarActivity;
import com.oblafen.project.milkservice.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {

    @Test
    public void pushMessagePostsANotificationThatOpensTheDashboard() {
        // The service is created through Robolectric, and the message is delivered by calling the
        // handler directly, with no Firebase connection involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("server",
                new RemoteMessage.Notification("New request", "Anita Shah asked for 1 l daily", "request", null)));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // The notification is looked up under id 1, so the service must post it with that id.
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals("New request|Anita Shah asked for 1 l daily", shadowOf(posted).getContentTitle() + "|" + shadowOf(posted).getContentText());
        assertEquals(MilkmanNavigationbarActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
