/*
 * Stand-in for the support library's ActionBar; it hands each call on to the framework's action
 * bar.
 */
package android.support.v7.app;

/**
 * Forwards only these three calls.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the up arrow. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Sets the title from a string resource. */
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }
}
