package com.fendefen.quotes.licensing;

/**
 * The bundle purchase as the app knows it. IAPSyncService brings it in line with the store.
 */
public class LicenseChecker {

    private static boolean purchased = false;

    public static boolean isPurchased() {
        return purchased;
    }

    public static boolean isLicensed() {
        return isPurchased();
    }

    public static void onPurchased() {
        purchased = true;
    }

    public static void onRevoked() {
        purchased = false;
    }
}
