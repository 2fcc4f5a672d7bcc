/*
 * Checks that both switches on the preferences screen start on, that turning each one off writes
 * false under its key in the default SharedPreferences, and that turning off online backgrounds
 * clears OnlineBackgroundState.loaded.
 */
package com.fendefen.quotes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.fendefen.quotes.helpers.OnlineBackgroundState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void switchesStartOnAndEachToggleIsStored() {
        PreferencesActivity activity = Robolectric.setupActivity(PreferencesActivity.class);
        Switch daily = activity.findViewById(R.id.swDailyNotification);
        Switch online = activity.findViewById(R.id.swOnlineBackgrounds);
        assertTrue(daily.isChecked());
        assertTrue(online.isChecked());

        // Set to true first, so the assertion below shows that the toggle resets it.
        OnlineBackgroundState.loaded = true;
        daily.setChecked(false);
        online.setChecked(false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With a default of true, a false read can only come from a stored value.
        assertFalse(preferences.getBoolean(PreferencesActivity.DAILY_NOTIFICATION_PREF, true));
        assertFalse(preferences.getBoolean(PreferencesActivity.ONLINE_BACKGROUNDS_PREF, true));
        assertFalse(OnlineBackgroundState.loaded);
        // The action bar title shows the screen's name.
        assertTrue(activity.getActionBar().getTitle().toString().equals("Preferences"));
    }
}
