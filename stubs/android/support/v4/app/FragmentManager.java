/*
 * Stand-in for the support library's FragmentManager; it hands on to the framework's.
 */
package android.support.v4.app;

/**
 * Offers only transactions; the library's manager does far more.
 */
public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fragmentManager.beginTransaction());
    }
}
