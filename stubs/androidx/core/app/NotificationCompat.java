// Stand-in for androidx.core's NotificationCompat, which no reachable registry serves: a small working
// replacement with only the members AndroidBridge calls, handing each on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Forwards each Builder setter to a wrapped android.app.Notification.Builder and returns this for
 * chaining, and build hands back the platform's notification; the two constants take the
 * platform's own values.
 */
public class NotificationCompat {

    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;
    public static final String CATEGORY_CALL = Notification.CATEGORY_CALL;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Channels exist from API 26; before that the builder takes no channel id.
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        public Builder setCategory(String category) { builder.setCategory(category); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Builder setVibrate(long[] pattern) { builder.setVibrate(pattern); return this; }

        public Builder setColor(int argb) { builder.setColor(argb); return this; }

        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }

        public Notification build() { return builder.build(); }
    }
}
