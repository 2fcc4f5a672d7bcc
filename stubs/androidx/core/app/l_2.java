/*
 * Stand-in for AndroidX's NotificationManagerCompat: b(context) gets it, a() tells whether the
 * user lets the app post notifications.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class l_2 {

    private final NotificationManager manager;

    private l_2(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static l_2 b(Context context) {
        return new l_2(context);
    }

    public boolean a() {
        return manager.areNotificationsEnabled();
    }
}
