/*
 * Runs IAPSyncService under Robolectric against the billing client's in-memory store and then
 * reads LicenseChecker's purchased flag. A bundle recorded in state 0 turns the flag on and the
 * service stops itself, while the bundle in state 2 turns it off. An empty store leaves the flag
 * as it was, whether it was on or off.
 */
package com.fendefen.quotes.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.a.b_2;
import com.fendefen.quotes.licensing.LicenseChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPSyncServiceTest {

    private static final String BUNDLE = "com.fendefen.quotes.bundle";

    @Before
    public void emptyStore() {
        // Purchases sit in a static list shared by every test, so clearing it keeps one test's
        // records out of the next.
        b_2.clearPurchases();
        LicenseChecker.onRevoked();
    }

    private IAPSyncService sync() {
        // The assertions run straight after this returns, so the tests rely on the sync being done
        // by the end of create().
        return Robolectric.buildService(IAPSyncService.class).create().get();
    }

    @Test
    public void bundlePurchasedInStoreIsPurchasedInAppAndServiceStops() {
        b_2.recordPurchase(BUNDLE, 0);
        IAPSyncService service = sync();
        assertTrue(LicenseChecker.isPurchased());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bundleInAnotherStateIsRevoked() {
        LicenseChecker.onPurchased();
        // The licence is turned on first, so the test can see state 2 revoke it.
        b_2.recordPurchase(BUNDLE, 2);
        sync();
        assertFalse(LicenseChecker.isPurchased());
    }

    @Test
    public void emptyStoreChangesNothing() {
        LicenseChecker.onPurchased();
        sync();
        assertTrue(LicenseChecker.isPurchased());
        LicenseChecker.onRevoked();
        sync();
        assertFalse(LicenseChecker.isPurchased());
    }
}
