/*
 * Tests the GCM service end to end. push sends a broadcast with a C2DM action, checks that it
 * starts UnityGCMIntentService, then builds and runs that service and waits for it to stop itself.
 * Assertions then read the messages sent to the game and the notifications that were posted.
 */
package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;

public class GcmTest extends GameTestBase {

    /** Delivers a broadcast as Google's servers do, then runs the intent service it starts. */
    private void push(String action, String key, String value) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent." + action).putExtra(key, value)
                .setPackage(game.getPackageName()).addCategory(game.getPackageName());
        game.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(UnityGCMIntentService.class.getName(), started.getComponent().getClassName());
        ShadowService service = shadowOf(Robolectric.buildService(UnityGCMIntentService.class, started)
                .create().startCommand(0, 1).get());
        // The intent service does its work on another thread; this waits up to about five seconds
        // (250 times 20 ms) for it to finish.
        for (int i = 0; i < 250 && !service.isStoppedBySelf(); i++) Thread.sleep(20);
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushMessageReachesTheGameAndShowsAsANotification() throws Exception {
        push("RECEIVE", "message", "Your energy is full");
        assertTrue(sent().contains("UnitySendMessage GCMReceiver.OnMessage(Your energy is full)"));
        // The first posted notification is the one this message created, since each test starts
        // with a fresh game.
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Your energy is full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ExtendedUnityPlayerActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffAMessageShowsNone() throws Exception {
        // The flag is a shared static, so finally restores it and later tests still get
        // notifications.
        Util.notificationsEnabled = false;
        try {
            push("RECEIVE", "message", "Quiet");
            assertTrue(sent().contains("GCMReceiver.OnMessage(Quiet)"));
            assertEquals(0, shadowOf(notifications()).size());
        } finally {
            Util.notificationsEnabled = true;
        }
    }

    @Test
    public void registrationsAndErrorsReachTheGame() throws Exception {
        // A REGISTRATION broadcast with registration_id becomes OnRegistered; with an error extra
        // it becomes OnError.
        push("REGISTRATION", "registration_id", "APA91-id");
        assertTrue(sent().contains("GCMReceiver.OnRegistered(APA91-id)"));
        push("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertTrue(sent().contains("GCMReceiver.OnError(SERVICE_NOT_AVAILABLE)"));
    }
}
