package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.fendefen.quotes.MainActivity;
import com.fendefen.quotes.PreferencesActivity;
import com.fendefen.quotes.QuoteStore;
import com.fendefen.quotes.R;
import com.fendefen.quotes.models.Quote;

import java.util.ArrayList;
import java.util.Calendar;

import support.NotificationIds;

/**
 * Started by the daily alarm: posts a quote as a notification that opens MainActivity, unless the
 * user turned the daily notification off in the preferences.
 */
public class DailyQuoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The preference counts as on until the user turns it off, as in PreferencesActivity.
        if (!PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PreferencesActivity.DAILY_NOTIFICATION_PREF, true)) {
            return;
        }
        String quote = pickQuote(context);
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, NotificationScheduler.CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.daily_quote_title))
                .setContentText(quote)
                .setStyle(new Notification.BigTextStyle().bigText(quote))
                .setContentIntent(open);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NotificationIds.notificationId, builder.build());
    }

    /** The quote of the day: a catalogue quote, taken in turn by the day of the year. */
    private String pickQuote(Context context) {
        ArrayList<Quote> quotes = new QuoteStore(context).getCatalogue(null);
        Quote quote = quotes.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % quotes.size());
        return quote.body + " (" + quote.who + ")";
    }
}
