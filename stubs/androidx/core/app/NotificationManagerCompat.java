/*
 * Stand-in for AndroidX's NotificationManagerCompat: from(context) gets it,
 * areNotificationsEnabled() tells whether the user lets the app post notifications.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {

    private final NotificationManager manager;

    private NotificationManagerCompat(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // Requires API 24, whereas the library also answers on older releases.
        return manager.areNotificationsEnabled();
    }
}
