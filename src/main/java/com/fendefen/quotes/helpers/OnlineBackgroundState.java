package com.fendefen.quotes.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fendefen.quotes.PreferencesActivity;
import com.fendefen.quotes.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The online backgrounds: each preview URL with its full-size URL, fetched from the address in
 * R.string.online_backgrounds_url. loaded is cleared when the preference changes, so the list is
 * fetched again.
 */
public class OnlineBackgroundState {

    public static boolean loaded = false;

    private static final Map<String, String> fullUrls = new LinkedHashMap<>();

    /**
     * The preview URLs while the preference is on; none while it is off.
     */
    public static ArrayList<String> getPreviews(Context context) {
        if (!isEnabled(context)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(fullUrls.keySet());
    }

    /**
     * Fetches the list off the main thread unless it is loaded or the preference is off, then runs
     * onLoaded on the main thread. A failed fetch leaves the list as it was.
     */
    public static void load(Context context, final Runnable onLoaded) {
        if (loaded || !isEnabled(context)) {
            return;
        }
        final String address = context.getString(R.string.online_backgrounds_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> urls = new LinkedHashMap<>();
                try (InputStream in = new URL(address).openStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    JSONArray hits = new JSONObject(body.toString("UTF-8")).getJSONArray("hits");
                    for (int i = 0; i < hits.length(); i++) {
                        JSONObject hit = hits.getJSONObject(i);
                        urls.put(hit.getString("previewURL"), hit.getString("largeImageURL"));
                    }
                } catch (Exception e) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fullUrls.clear();
                        fullUrls.putAll(urls);
                        loaded = true;
                        onLoaded.run();
                    }
                });
            }
        }).start();
    }

    /**
     * Gives the full-size URL of an online preview; any other URL comes back unchanged.
     */
    public static String resolveUrl(String url) {
        String fullUrl = fullUrls.get(url);
        return fullUrl == null ? url : fullUrl;
    }

    private static boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PreferencesActivity.ONLINE_BACKGROUNDS_PREF, true);
    }
}
