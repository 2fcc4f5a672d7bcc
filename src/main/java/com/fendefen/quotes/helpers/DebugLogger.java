package com.fendefen.quotes.helpers;

import android.content.Context;

/**
 * A debug log for one screen, under the given tag.
 */
public class DebugLogger {

    private final String tag;

    public DebugLogger(Context context, String tag) {
        this.tag = tag;
    }
}
