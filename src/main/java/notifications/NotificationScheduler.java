/*
 * Creates the daily quote notification channel and keeps one repeating alarm that broadcasts to
 * DailyQuoteReceiver each day near DAILY_HOUR. Each method asks the stored Context for its system
 * service at call time, so only the Context is held. scheduleDaily and cancelDaily both build
 * their PendingIntent through dailyIntent, so a new schedule replaces the earlier alarm and a
 * cancel finds it.
 */
package notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fendefen.quotes.R;

import java.util.Calendar;

/**
 * The daily quote notification: its channel and the daily alarm that starts DailyQuoteReceiver.
 */
public class NotificationScheduler {

    /** Request code of the notification permission request. */
    public static final int permissionRequestCode = 201;

    /**
     * init creates the channel under this id and deleteChannels removes it by the same id, so both
     * must use this one value.
     */
    static final String CHANNEL_ID = "daily_quote";
    /** The daily quote comes at this hour. */
    private static final int DAILY_HOUR = 9;

    private final Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Request code 0 and an Intent that names only the receiver give a PendingIntent matching
     * every earlier one, which lets a new schedule replace the alarm and cancel remove it.
     */
    private PendingIntent dailyIntent() {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, DailyQuoteReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Makes the notification channel (channels exist from API 26). */
    public void init() {
        // Below API 26 there is no channel to create, and notifications need none.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.daily_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void deleteChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager().deleteNotificationChannel(CHANNEL_ID);
        }
    }

    /** Sets a daily alarm from the next DAILY_HOUR o'clock on; it replaces any earlier one. */
    public void scheduleDaily() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, DAILY_HOUR);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: at 10:30 the time is set to 09:00 today, which has passed, so a day is added
        // and the first alarm is at 09:00 tomorrow; at 08:15 it stays at 09:00 today. At exactly
        // 09:00:00.000 the <= also moves it to tomorrow.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Inexact, so the system may shift each delivery, and RTC_WAKEUP wakes the device when it
        // fires.
        alarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, dailyIntent());
    }

    public void cancelDaily() {
        // Builds the same PendingIntent as scheduleDaily, so the scheduled alarm is matched and
        // removed; when none is scheduled, nothing changes.
        alarmManager().cancel(dailyIntent());
    }
}
