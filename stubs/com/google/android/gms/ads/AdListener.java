/*
 * Stand-in for the mobile ads SDK's ad listener.
 */
package com.google.android.gms.ads;

/**
 * Has fewer callbacks than the SDK's listener.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
