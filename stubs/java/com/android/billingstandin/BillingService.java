// Stand-in for the app store's billing service (not to be had here): answers unpaid; only a test's own call marks a product bought.
package com.android.billingstandin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * A tiny in-process store. No product is owned until a test calls markPurchased(). A purchase
 * never completes: its result, posted on the main thread, is always "user canceled".
 */
public class BillingService {
    /** Intent extra of a purchase result: one of the BILLING_RESPONSE_RESULT_* codes. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /** Intent extra of a purchase result: the SKU that was asked for. */
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /**
     * Static and kept only in memory here, so every connection shares it and it is gone with the
     * process, while a real store keeps purchases per account on its own servers.
     */
    private static final Set<String> ownedProducts = new HashSet<>();

    private boolean connected;

    /**
     * Receives the result of purchase(), as an activity's onActivityResult would.
     */
    public interface PurchaseListener {
        void onPurchaseResult(int requestCode, int resultCode, Intent data);
    }

    private BillingService() {
    }

    public static BillingService connect() {
        BillingService service = new BillingService();
        service.connected = true;
        return service;
    }

    /**
     * After this no result is delivered any more.
     */
    public void disconnect() {
        connected = false;
    }

    public static synchronized boolean isOwned(String sku) {
        return ownedProducts.contains(sku);
    }

    /**
     * Uses up a bought consumable (a coin pack), so it can be bought again.
     */
    public static synchronized void consume(String sku) {
        ownedProducts.remove(sku);
    }

    /**
     * Starts buying sku on the activity. This store takes no payment, so the listener always
     * gets RESULT_CANCELED with BILLING_RESPONSE_RESULT_USER_CANCELED, on the main thread.
     */
    public void purchase(Activity activity, final String sku, final int requestCode, final PurchaseListener listener) {
        if (!connected) {
            throw new IllegalStateException("Billing service is not connected");
        }
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
                data.putExtra(PRODUCT_ID, sku);
                listener.onPurchaseResult(requestCode, Activity.RESULT_CANCELED, data);
            }
        });
    }

    /** Test-only: marks sku as bought. */
    public static synchronized void markPurchased(String sku) {
        ownedProducts.add(sku);
    }

    /** Test-only: forgets every bought product. */
    public static synchronized void reset() {
        ownedProducts.clear();
    }
}
