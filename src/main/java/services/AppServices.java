/*
 * Stores the user's consent choice in the app's default SharedPreferences, so it lasts between
 * runs, and reads it back for channel calls. getInstance hands out one lazily created shared
 * object.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import channels.MethodCallData;
import channels.MethodChannelHost;

/**
 * App-wide services; answers the GDPR channel, where the user's consent choice is kept.
 */
public class AppServices {

    /**
     * The only key this class writes. Its presence, not its value, marks that the user has chosen.
     */
    private static final String CONSENT_PREF = "prefGdprConsent";

    private static AppServices instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    /**
     * setConsent stores the "consent" argument and replies true; getConsent replies the stored
     * choice, or null before the user has chosen. Other methods get no reply.
     */
    public void handleGdprCall(Context context, MethodChannelHost.MethodResultCallback result, MethodCallData call) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (call.method.equals("setConsent")) {
            // The argument is cast straight to boolean, so it must be a Boolean; a null fails on
            // unboxing. apply writes in the background, but a following getConsent already sees
            // the new value.
            preferences.edit().putBoolean(CONSENT_PREF, (boolean) call.argument("consent")).apply();
            result.reply(true);
        } else if (call.method.equals("getConsent")) {
            // contains is checked first because getBoolean alone would turn never chosen into
            // false; its false default is never used.
            result.reply(preferences.contains(CONSENT_PREF) ? preferences.getBoolean(CONSENT_PREF, false) : null);
        }
    }
}
