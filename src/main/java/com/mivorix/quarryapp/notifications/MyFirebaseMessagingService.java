/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and saves each new
 * registration token through PrefManager. onMessageReceived passes only messages with a
 * notification part, and on Android 13 and later only when notification permission is granted, to
 * generateNotification. That method first sends a reward-refresh broadcast for voucher messages.
 * It then builds the notification in one of two branches: with a picture downloaded from the
 * "media" data URL, or without one. The notification channel is created once per service instance
 * and kept in mChannel, so both branches share it.
 */
package com.mivorix.quarryapp.notifications;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.util.PrefManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

public class MyFirebaseMessagingService
        extends FirebaseMessagingService {

    public static final String VOUCHER_NOTIFICATION_ACTION = "com.mivorix.quarryapp.VOUCHER_NOTIFICATION";

    /**
     * Both the channel and every builder use this id, so on Android 8 and later all notifications
     * land in this one channel.
     */
    final String channelId = "Channel_Quarry";
    /**
     * Stays null until the first notification, so the channel's name and description come from the
     * title and body of the first message this instance shows.
     */
    NotificationChannel mChannel;
    NotificationManager mNotifyManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages have no notification part and produce nothing here.
        if (remoteMessage.getNotification() != null) {

            Log.e("messageIs", "here " + remoteMessage.getNotification().getTitle());

            // On Android 13 and later, a message that arrives without POST_NOTIFICATIONS granted
            // is dropped with no retry; older versions need no runtime grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(MyFirebaseMessagingService.this,
                        Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {

                    //Create Notification Structure and Data

                    generateNotification(remoteMessage.getNotification().getBody(),
                            remoteMessage.getNotification().getTitle(), remoteMessage);

                }
            } else {

                //Create Notification Structure and Data

                generateNotification(remoteMessage.getNotification().getBody(),
                        remoteMessage.getNotification().getTitle(), remoteMessage);
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is kept under the "fcm_token" key, where PrefManager.getFcmtoken reads it
        // back.
        Log.e("tokenIs", "token  " + token);

        final PrefManager prefManager = new PrefManager(getApplicationContext());
        prefManager.setFcmToken(token);

    }

    // Builds and shows the notification; adds a big picture when the data carries a "media" URL
    private void generateNotification(String message, String title, RemoteMessage remoteMessage) {

        // Any exception in building or showing the notification, including the requireNonNull
        // checks below, is caught and logged at the end, so nothing is shown for that message.
        try {

            // contains is a substring match, so any "targeting" value that includes "voucher"
            // triggers the broadcast.
            if (remoteMessage.getData().containsKey("targeting") && Objects.requireNonNull(remoteMessage.getData().get("targeting")).contains("voucher")) {

                // Create an Intent for the BroadcastReceiver

                Intent broadcastIntent = new Intent("com.mivorix.quarryapp.REFRESH_REWARD_PAGE");
                broadcastIntent.setAction("com.mivorix.quarryapp.REFRESH_REWARD_PAGE");

                // The broadcast goes out before the notification is built and regardless of
                // whether showing it later succeeds.
                getApplicationContext().sendBroadcast(broadcastIntent);
            }

            // An absent or empty "media" value takes the plain branch with no picture.
            if (remoteMessage.getData().containsKey("media") && !Objects.requireNonNull(remoteMessage.getData().get("media")).equals("")) {

                Bitmap notificationImage = null;
                final String mediaUrl = remoteMessage.getData().get("media");

                // The picture is fetched synchronously inside this call; on an IOException, or on
                // data BitmapFactory cannot decode, notificationImage stays null and the
                // notification is still shown.
                try {
                    URL url = new URL(mediaUrl);

                    InputStream inputStream = url.openConnection().getInputStream();
                    notificationImage = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(this, HomeActivity.class);
                // Builds a back stack from HomeActivity's declared parents, so pressing back after
                // the tap walks up that chain.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntentWithParentStack(intent);

                PendingIntent pendingIntent;

                // From Android 12 a PendingIntent must declare its mutability. Request code 0 with
                // FLAG_UPDATE_CURRENT makes every notification reuse and update the same
                // PendingIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {

                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from Android 8. On older versions the priority and defaults
                // set on the builder take their place.
                if (mChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(message);
                    mChannel.enableVibration(true);
                    mNotifyManager.createNotificationChannel(mChannel);
                }


                NotificationCompat.Builder b = new NotificationCompat.Builder(this, channelId);
                // bigLargeIcon(null) hides the large icon while the notification is expanded,
                // leaving room for the picture.
                b
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(notificationImage).bigLargeIcon(null))
                        .setContentIntent(pendingIntent);


                Notification notification = b.build();
                // The id is the current time in whole seconds, reduced modulo Integer.MAX_VALUE so
                // the int cast stays non-negative. For example, 3,000,000,000 seconds gives
                // 852,516,353. Two messages within the same second get the same id, and the second
                // replaces the first.
                mNotifyManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification);

            } else {

                // Same lazy channel setup as the picture branch; whichever branch runs first
                // creates the channel.
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(message);
                    mChannel.enableVibration(true);
                    mNotifyManager.createNotificationChannel(mChannel);
                }
                Intent intent = new Intent(this, HomeActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntentWithParentStack(intent);

                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {

                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationCompat.Builder b = new NotificationCompat.Builder(this, channelId);
                b
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                        .setContentIntent(pendingIntent);


                Notification notification = b.build();
                // Uses the same per-second id scheme as the picture branch.
                mNotifyManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification);
            }

        } catch (Exception e) {
            Log.e("ERROR", "generateNotification: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
