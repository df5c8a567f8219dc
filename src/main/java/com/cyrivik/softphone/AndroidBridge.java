/*
 * Lets the JavaScript of a hosted web page drive native Android call alerts. The constructor
 * creates the notification channel before any notification is posted. onIncomingCall then posts
 * one fixed-id notification and starts a looping vibration, both on the UI thread. onCallEnded
 * cancels both. getPlatform and getAppVersion report the platform and the installed version to the
 * page.
 */
package com.cyrivik.softphone;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationCompat;

public class AndroidBridge {

    /**
     * The channel creation and the notification builder both use this id, so they must stay equal
     * or the notification lands in no configured channel.
     */
    private static final String CHANNEL_ID   = "cyrivik_calls";
    private static final String CHANNEL_NAME = "Incoming Calls";
    /**
     * Because one id is used, a new call's notification replaces the previous one, and onCallEnded
     * can cancel it without tracking anything.
     */
    private static final int    NOTIF_ID     = 1001;

    private final Activity activity;
    private final NotificationManager notifManager;

    public AndroidBridge(Activity activity) {
        this.activity     = activity;
        this.notifManager = (NotificationManager)
            activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // This needs notifManager, so it must stay after that field is assigned.
        createNotificationChannel();
    }

    @JavascriptInterface
    public void onIncomingCall(String number) {
        // JavaScript-interface calls arrive on a WebView background thread, so this hops to the UI
        // thread; a null number is shown as "Unknown".
        activity.runOnUiThread(() -> {
            showCallNotification(number != null ? number : "Unknown");
            vibratePhone();
        });
    }

    @JavascriptInterface
    public void onCallEnded(String duration) {
        // The notification is ongoing, so it can't be swiped away and stays until cancelled here;
        // the vibration loop that onIncomingCall started stops here too.
        notifManager.cancel(NOTIF_ID);
        // Unlike onIncomingCall, this cancels directly on the calling thread.
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.cancel();
    }

    @JavascriptInterface
    public String getPlatform() { return "android"; }

    /** Returns the installed version name, or '1.1.0' if it can't be read. */
    @JavascriptInterface
    public String getAppVersion() {
        try {
            return activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) { return "1.1.0"; }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; older versions take priority and vibration from the
        // builder's setPriority and setVibrate instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription("Incoming SIP call notifications");
            ch.enableVibration(true);
            // Wait 0 ms, buzz 500 ms, pause 300 ms, buzz 500 ms.
            ch.setVibrationPattern(new long[]{0, 500, 300, 500});
            notifManager.createNotificationChannel(ch);
        }
    }

    private void showCallNotification(String number) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent;
        // FLAG_IMMUTABLE is mandatory from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle("\ud83d\udcde Incoming Call \u2014 Intell Call")
            .setContentText(number)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setVibrate(new long[]{0, 500, 300, 500})
            .setColor(0x7C6EF5)
            .setOngoing(true);

        notifManager.notify(NOTIF_ID, builder.build());
    }

    private void vibratePhone() {
        try {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Only vibrate when the ringer mode can be read and isn't silent
            if (am == null || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (v == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of 0 loops the whole waveform until onCallEnded cancels it.
                v.vibrate(VibrationEffect.createWaveform(new long[]{0, 500, 300, 500}, 0));
            } else {
                v.vibrate(new long[]{0, 500, 300, 500}, 0);
            }
        } catch (Exception ignored) {}
    }
}
