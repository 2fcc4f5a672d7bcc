/*
 * Stand-in for the billing client's purchase-update listener.
 */
package com.android.billingclient.a;

import java.util.List;

public interface g {

    void a(int responseCode, List<f> purchases);
}
