/*
 * Stand-in for the store's billing client, under the obfuscated names the app calls. No store is
 * reached: it holds no purchase unless a test records one with recordPurchase.
 */
package com.android.billingclient.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static final List<f> purchases = new ArrayList<>();

    private boolean ready;

    /** For tests only: the store now holds the SKU in the given purchase state (0 = purchased). */
    public static void recordPurchase(String sku, int purchaseState) {
        purchases.add(new f(sku, purchaseState));
    }

    /** For tests only: the store holds nothing again. */
    public static void clearPurchases() {
        purchases.clear();
    }

    /** Whether the client is connected. */
    public boolean a() {
        return ready;
    }

    /** Connects, then tells the listener the result (0 = OK). */
    public void a(d listener) {
        ready = true;
        // The listener runs inside this call, before it returns, whereas the real client reports
        // setup later.
        listener.a(0);
    }

    /** The purchases of the given type that the store holds. */
    public f.a_2 a(String skuType) {
        // The type is ignored, so every recorded purchase comes back whatever its type.
        return new f.a_2(0, new ArrayList<>(purchases));
    }

    /** Ends the connection. */
    public void b() {
        ready = false;
    }

    /** The client's builder. */
    public static class a_2 {

        public a_2(Context context) {
        }

        /** The listener for purchase updates; the stand-in sends none. */
        public a_2 a(g listener) {
            return this;
        }

        /** Builds the client. */
        public b_2 a() {
            return new b_2();
        }
    }
}
