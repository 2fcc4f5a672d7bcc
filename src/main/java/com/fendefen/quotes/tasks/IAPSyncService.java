/*
 * Reconciles the local license state for the bundle product with the in-app records held by the
 * billing client, once when the service is created. syncPurchases builds the client lazily, and if
 * a() reports false it registers a listener that reruns the sync on response code 0. Otherwise it
 * reads the "inapp" records, revokes or grants through LicenseChecker, releases the client with
 * b() and stops the service.
 */
package com.fendefen.quotes.tasks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.billingclient.a.b_2;
import com.android.billingclient.a.d;
import com.android.billingclient.a.f;
import com.android.billingclient.a.g;
import com.fendefen.quotes.licensing.LicenseChecker;

import java.util.List;

public class IAPSyncService extends Service
        implements g {
    private b_2 billingClient;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        syncPurchases();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void syncPurchases() {
        if (billingClient == null) {
            billingClient = new b_2.a_2(this).a(this).a();
        }
        if (!billingClient.a()) {
            // Connect first and retry the sync once the connection is set up successfully
            billingClient.a(new d(){

                @Override
                public void a() {
                }

                @Override
                public void a(int responseCode) {
                    // Any other code leaves the service running with no further retry.
                    if (responseCode == 0) {
                        IAPSyncService.this.syncPurchases();
                    }
                }
            });
        } else {
            f.a_2 purchasesResult = billingClient.a("inapp");
            if (purchasesResult.b() == 0) {
                // Bring the local state of the bundle purchase in line with the store
                for (f purchase : purchasesResult.a()) {
                    // A bundle record whose b() is nonzero revokes a license currently marked
                    // purchased.
                    if (purchase.a().equals("com.fendefen.quotes.bundle") && purchase.b() != 0 && LicenseChecker.isPurchased()) {
                        LicenseChecker.onRevoked();
                    }
                    // Only a bundle record with b() equal to 0 grants, and only when not already
                    // purchased, so onPurchased is not called twice.
                    if (!purchase.a().equals("com.fendefen.quotes.bundle") || purchase.b() != 0 || LicenseChecker.isPurchased()) continue;
                    LicenseChecker.onPurchased();
                }
            }
            // Even when the query code is nonzero, the client is still released.
            billingClient.b();
            stopSelf();
        }
    }

    @Override
    public void a(int responseCode, List<f> list) {
    }

}
