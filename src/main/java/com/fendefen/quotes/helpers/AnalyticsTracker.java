package com.fendefen.quotes.helpers;

import android.util.Log;

/**
 * Records that a screen or action was used. No analytics service is used: the event is logged.
 */
public class AnalyticsTracker {

    public static void logEvent() {
        Log.d("AnalyticsTracker", "event");
    }
}
