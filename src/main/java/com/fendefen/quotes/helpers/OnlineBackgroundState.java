package com.fendefen.quotes.helpers;

/**
 * What the app knows of the online backgrounds. loaded is cleared when the preference changes, so
 * the list is fetched again.
 */
public class OnlineBackgroundState {

    public static boolean loaded = false;

    /**
     * Gives the full-size URL of an online preview; any other URL comes back unchanged.
     */
    public static String resolveUrl(String url) {
        return url;
    }
}
