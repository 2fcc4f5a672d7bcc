/*
 * Stand-in for the mobile ads SDK's entry point; no ad service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty here, whereas the SDK initializes itself.
     */
    public static void initialize(Context context) {
    }
}
