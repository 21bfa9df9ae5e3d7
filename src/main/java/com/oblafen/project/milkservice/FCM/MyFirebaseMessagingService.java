/*
 * Turns each incoming Firebase message's notification payload into a local notification that opens
 * MilkmanNavigationbarActivity. onMessageReceived reads the tag, title, body and icon, keeps the
 * tag in notificationTag for logging, and hands the values to sendNotification. sendNotification
 * builds the notification on the "Default" channel, creating that channel on Android O and later.
 * Only title and body reach the notification; tag and icon are only logged.
 */
package com.oblafen.project.milkservice.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.oblafen.project.milkservice.Activity.MilkmanNavigationbarActivity;
import com.oblafen.project.milkservice.R;

public class MyFirebaseMessagingService  extends FirebaseMessagingService {
    static int count;
    private static final String TAG = "MyFirebaseMsgService";
    Context mcontext;
    public String notificationTag;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: ======================================================="  + remoteMessage.getFrom());
        // getNotification() returns null for data-only messages, so this method expects every
        // message to carry a notification payload.
        Log.d(TAG, "Notification Message Body:==================================== " + remoteMessage.getNotification().getBody());
        Log.d(TAG, "Notification Message Tag:============================================================= " + remoteMessage.getNotification().getTag());
        notificationTag = remoteMessage.getNotification().getTag();
        String tag= remoteMessage.getNotification().getTag();
        String title= remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();
        String icon = remoteMessage.getNotification().getIcon();
        Log.i("APPLICATION", "========================================"+icon);
        Log.i("APPLICATION", "========================================"+body);
        sendNotification(tag, title,body,icon);
    }

    private void sendNotification(String tag, String title, String body, String icon) {
        Log.i("APP LAYOUT","CL============="+notificationTag);

       Intent intent = new Intent(this, MilkmanNavigationbarActivity.class);
        // If the activity is already in the back stack, the activities above it are closed and the
        // tap returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once, so only the first tap of a given
        // notification launches the activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;
        try {
            // The channel id "Default" must match the channel created below; Android versions
            // before O ignore it. MAX priority only affects versions before O; from O on, the
            // channel's importance decides.
            notificationBuilder = new NotificationCompat.Builder(this,"Default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //if on Oreo
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("Default","Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 1 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify( 1, notificationBuilder.build());

    }

}
