/*
 * Stand-in for the support library's AppCompatActivity, built on android.app.Activity. The
 * toolbar becomes the framework action bar (the theme has none of its own).
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        // Null until setSupportActionBar runs, even where the library would return the theme's
        // bar.
        return supportActionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
