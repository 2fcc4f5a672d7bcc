/*
 * Stand-in for the support library's ActionBar, under the obfuscated names the app calls; it hands
 * each call on to the framework's action bar.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the up arrow. */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Sets the title from a string resource. */
    public void b(int titleId) {
        actionBar.setTitle(titleId);
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }
}
