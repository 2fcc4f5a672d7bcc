/*
 * Keeps one interstitial ad in a static field that every caller shares. init starts the ads
 * library, load replaces the held ad with a fresh request, and show displays the ad only while
 * isReady holds.
 */
package support;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * The one full-screen ad the Flutter side loads and shows.
 */
public class InterstitialAds {

    /**
     * null until the first load, and isReady stays false while it is.
     */
    private static InterstitialAd interstitialAd = null;

    public static void init(Context context) {
        MobileAds.initialize(context);
    }

    /** Starts loading a new ad; isReady turns true once it has loaded. */
    public static void load(Context context) {
        // Each call drops the previous ad, loaded or not, and starts a new request.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /** Shows the loaded ad over the given screen; false when none is ready. */
    public static boolean show(Context context) {
        if (!isReady()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }
}
