/*
 * Stand-in for the billing client's connection listener.
 */
package com.android.billingclient.a;

public interface d {

    /** The connection was lost. */
    void a();

    /** The connection was set up with the given response code (0 = OK). */
    void a(int responseCode);
}
