/*
 * Stand-in for a store purchase: its SKU and purchase state (0 = purchased).
 */
package com.android.billingclient.a;

import java.util.List;

public class f {

    private final String sku;
    private final int purchaseState;

    f(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    /** The SKU. */
    public String a() {
        return sku;
    }

    /** The purchase state. */
    public int b() {
        return purchaseState;
    }

    /** The answer to a purchases query: a response code (0 = OK) and the purchases. */
    public static class a_2 {

        private final int responseCode;
        private final List<f> purchases;

        a_2(int responseCode, List<f> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public List<f> a() {
            return purchases;
        }

        public int b() {
            return responseCode;
        }
    }
}
