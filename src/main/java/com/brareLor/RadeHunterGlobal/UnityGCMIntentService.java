/*
 * Each GCM callback is passed to the game through Util.sendMessage under a method name that
 * matches the event, carrying the registration ID, error ID or message text. For a message, the
 * game is told first, and the notification depends on the flag's value at that moment.
 */
package com.brareLor.RadeHunterGlobal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Tells the game (GCMReceiver) of each GCM registration, unregistration, error and message; a
 * message also shows as a notification while Util.notificationsEnabled.
 */
public class UnityGCMIntentService extends GCMBaseIntentService {

    private static final String TAG = UnityGCMIntentService.class.getSimpleName();

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Util.sendMessage("OnRegistered", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Util.sendMessage("OnUnregistered", registrationId);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Util.sendMessage("OnError", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Without a "message" extra this is null, and the null is passed on as it is.
        String message = intent.getStringExtra("message");
        Util.sendMessage("OnMessage", message);
        if (Util.notificationsEnabled) {
            showNotification(context, message);
        }
    }

    private void showNotification(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating one whose ID already exists keeps
        // that channel, so repeating this for each message adds none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, TAG);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = new Intent(context, ExtendedUnityPlayerActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31; with request code 0 and the
        // same launch intent, every notification shares one PendingIntent.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        // The current time, cut to an int, serves as the notification ID, so a new message gets
        // its own entry instead of replacing the last; two in the same millisecond would share
        // one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
