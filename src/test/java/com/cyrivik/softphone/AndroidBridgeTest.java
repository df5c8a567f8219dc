/*
 * Checks under Robolectric the calls the page makes into the AndroidBridge object that
 * MainActivity attaches to its WebView. Each test starts a fresh activity and pulls the bridge
 * back out of the shadow WebView. It then reads the notification manager, its shadow and the
 * vibrator shadow to see what a bridge call left behind. The cases are an incoming call, its end,
 * platform and version reporting, a null caller number and a silent ringer.
 */
package com.cyrivik.softphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {

    private MainActivity activity;
    private AndroidBridge bridge;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;
    private Vibrator vibrator;

    @Before
    public void launchApp() {
        // setupActivity drives the activity through onCreate to resume, so the WebView and the
        // bridge exist before any test body runs.
        activity = Robolectric.setupActivity(MainActivity.class);
        // MainActivity passes the WebView itself to setContentView, so it is the only child of the
        // content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This is the very instance registered under "AndroidBridge", so calls made here act as
        // the page's calls would.
        bridge = (AndroidBridge) shadowOf(webView).getJavascriptInterface("AndroidBridge");
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void incomingCallShowsTheOngoingNotificationAndVibrates() {
        bridge.onIncomingCall("+15551234");

        // getNotification returns null when nothing is posted under this id, so the following
        // lines would fail with a NullPointerException rather than an assertion message.
        Notification notification = notifications.getNotification(1001);
        assertEquals("cyrivik_calls", notification.getChannelId());
        // The vibration is read from the channel, not the notification: a 0 ms wait, 500 ms on,
        // 300 ms off, 500 ms on.
        assertArrayEquals(new long[]{0, 500, 300, 500},
            manager.getNotificationChannel("cyrivik_calls").getVibrationPattern());
        assertEquals("+15551234", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // assertEquals on the whole flags value means the tap intent must carry single-top and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void callEndedRemovesTheNotificationAndStopsTheVibration() {
        bridge.onIncomingCall("+15551234");
        // The test checks only that the notification and the vibration are gone, not how the
        // string argument is used.
        bridge.onCallEnded("12");

        assertNull(notifications.getNotification(1001));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void reportsPlatformAndManifestVersion() {
        assertEquals("android", bridge.getPlatform());
        // The expected version is hard-coded, so it has to change whenever the app's version
        // changes.
        assertEquals("1.1.0", bridge.getAppVersion());
    }

    @Test
    public void nullNumberShowsUnknown() {
        bridge.onIncomingCall(null);

        assertEquals("Unknown",
            notifications.getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void silentRingerShowsTheNotificationWithoutVibrating() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
            .setRingerMode(AudioManager.RINGER_MODE_SILENT);

        bridge.onIncomingCall("+15551234");

        // A count of one shows the notification is still posted even though the vibration is
        // skipped.
        assertEquals(1, notifications.size());
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
