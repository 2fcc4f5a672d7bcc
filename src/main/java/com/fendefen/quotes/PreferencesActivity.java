/*
 * Shows two switches backed by the default SharedPreferences: one for the daily notification and
 * one for online backgrounds. On create, each switch is set from its stored value, which defaults
 * to true when the key is missing. Only after that is a listener attached that writes every later
 * toggle back through one shared editor. Toggling online backgrounds also clears the shared
 * OnlineBackgroundState.loaded flag.
 */
package com.fendefen.quotes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.fendefen.quotes.helpers.OnlineBackgroundState;

public class PreferencesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    SharedPreferences preferences;
    /**
     * One editor is created in initPreferences and reused by both listeners; each change is
     * applied on its own.
     */
    SharedPreferences.Editor preferencesEditor;

    /**
     * The keys are public so other classes can read the same preferences; both are static and not
     * final.
     */
    public static String DAILY_NOTIFICATION_PREF = "prefDailyNotification";
    public static String ONLINE_BACKGROUNDS_PREF = "prefPixabayIntegration";

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.preferences);
    }

    private void initPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
    }

    private void loadSwitchStates() {
        boolean dailyNotification = preferences.getBoolean(DAILY_NOTIFICATION_PREF, true);
        boolean onlineBackgrounds = preferences.getBoolean(ONLINE_BACKGROUNDS_PREF, true);

        final Switch swDailyNotification = (Switch) findViewById(R.id.swDailyNotification);
        final Switch swOnlineBackgrounds = (Switch) findViewById(R.id.swOnlineBackgrounds);

        // setChecked runs before the listener is attached, so showing the stored value does not
        // trigger a write.
        swDailyNotification.setChecked(dailyNotification);
        swDailyNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferencesEditor.putBoolean(DAILY_NOTIFICATION_PREF, isChecked);
                preferencesEditor.apply();
            }
        });

        swOnlineBackgrounds.setChecked(onlineBackgrounds);
        swOnlineBackgrounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferencesEditor.putBoolean(ONLINE_BACKGROUNDS_PREF, isChecked);
                preferencesEditor.apply();

                // Clears the shared loaded flag on every toggle, whether the switch is turned on
                // or off.
                OnlineBackgroundState.loaded = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        // Preferences must be loaded before loadSwitchStates reads from them and before the
        // listeners use the editor.
        initPreferences();
        setupToolbar();
        loadSwitchStates();
    }

}
