/*
 * Connects to BillingService when constructed and exposes five public ownership flags filled by
 * readOwnedProducts(). Product purchases go through purchase(), whose listener calls
 * onActivityResult with RC_PURCHASE. Coin purchases use RC_BUY_COINS, go through
 * QuizHomeScreenActivity, and come back to handleBuyCoinResult, which consumes the pack and
 * credits the wallet. Both result paths check the response code and ownership before acting, and
 * show a toast on failure. getInstance() creates a new object on every call, so each screen owns
 * its own connection.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingstandin.BillingService;
import com.evrerex.kd.aptitudeguru.QuizModule.Activity.QuizHomeScreenActivity;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseWallet;
import com.evrerex.kd.aptitudeguru.QuizModule.Utilities.WalletUtil;
import com.evrerex.kd.aptitudeguru.QuizModule.WalletManager;

/**
 * The app's side of the store's billing service, for one screen. The purchase flags are read from
 * the products the service says are owned when the instance is made, and again after a finished
 * purchase. Call onDestroy() when the screen goes away.
 */
public class InAppBilling {
    static final String SKU_REMOVE_ADS = "remove_ads";
    static final String SKU_PAST_DOSE = "past_dose";
    static final String SKU_TCS_MOCK_TESTS = "tcs_mock_tests";
    static final String SKU_WORD_BOOSTER = "word_booster";
    static final String SKU_GATE_TEST_SERIES = "gate_test_series";
    // Coin packs, the same SKUs PurchaseCoinsFragment sells.
    static final String SKU_TEN_RUPEES_COINS = "ten_rupees_coins_purchase";
    static final String SKU_TWENTY_RUPEES_COINS = "twenty_rupees_coins_purchase";
    static final String SKU_FIFTY_RUPEES_COINS = "fifty_rupees_coins_purchase";

    /**
     * The two request codes separate the two result paths; each handler returns at once when given
     * the other's code.
     */
    static final int RC_PURCHASE = 10001;
    static final int RC_BUY_COINS = 10002;

    /**
     * These flags change only in readOwnedProducts(), so they show the state at construction or
     * after the last completed purchase.
     */
    public boolean isAdsReallyDisabled, isPastPurchased, isTcsMockTestPurchase, isWordBoosterPurchased, isGateTestSeriesPurchased;

    private final Activity activity;
    private final BillingService billingService;

    /**
     * context must be an Activity, or this throws ClassCastException.
     */
    public static InAppBilling getInstance(Context context) {
        // Returns a new instance on every call; nothing is shared between screens.
        return new InAppBilling((Activity) context);
    }

    private InAppBilling(Activity activity) {
        this.activity = activity;
        billingService = BillingService.connect();
        readOwnedProducts();
    }

    private void readOwnedProducts() {
        // Each flag is queried on its own. For example, owning only remove_ads sets
        // isAdsReallyDisabled and leaves the other four false.
        isAdsReallyDisabled = BillingService.isOwned(SKU_REMOVE_ADS);
        isPastPurchased = BillingService.isOwned(SKU_PAST_DOSE);
        isTcsMockTestPurchase = BillingService.isOwned(SKU_TCS_MOCK_TESTS);
        isWordBoosterPurchased = BillingService.isOwned(SKU_WORD_BOOSTER);
        isGateTestSeriesPurchased = BillingService.isOwned(SKU_GATE_TEST_SERIES);
    }

    public void purchaseTcsMockTests() {
        purchase(SKU_TCS_MOCK_TESTS);
    }

    public void purchaseWordBooster() {
        purchase(SKU_WORD_BOOSTER);
    }

    public void purchaseGateTestSeries() {
        purchase(SKU_GATE_TEST_SERIES);
    }

    public void purchaserealRemoveAds() {
        purchase(SKU_REMOVE_ADS);
    }

    /**
     * Not every screen passes its activity results on to this class, so the result of a product
     * purchase comes straight back to onActivityResult.
     */
    private void purchase(String sku) {
        // The listener sends the result to this instance's onActivityResult with RC_PURCHASE, the
        // same path that a forwarded activity result takes.
        billingService.purchase(activity, sku, RC_PURCHASE, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(int requestCode, int resultCode, Intent data) {
                onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * A finished purchase reads the owned products again, so the bought product's flag is set only
     * when the service owns it. Results of other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PURCHASE) {
            return;
        }
        // Both checks must pass: an OK response for a product the service does not report as owned
        // is still treated as not completed. The && stops at isPaid, so data is never read when it
        // is null.
        if (isPaid(resultCode, data) && BillingService.isOwned(data.getStringExtra(BillingService.PRODUCT_ID))) {
            readOwnedProducts();
            complain(activity.getString(R.string.billing_purchase_completed));
        } else {
            complain(activity.getString(R.string.billing_purchase_not_completed));
        }
    }

    /**
     * A missing RESPONSE_CODE extra defaults to the user-cancelled code. For example, RESULT_OK
     * with no extra still returns false.
     */
    private static boolean isPaid(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.BILLING_RESPONSE_RESULT_USER_CANCELED)
                == BillingService.BILLING_RESPONSE_RESULT_OK;
    }

    public void complain(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The result goes to the home screen's onActivityResult, which hands it with its loading
     * dialog to handleBuyCoinResult.
     */
    public void buyCoins(String sku) {
        // The cast needs this instance to have been created from a QuizHomeScreenActivity; from
        // any other activity, the result throws ClassCastException.
        billingService.purchase(activity, sku, RC_BUY_COINS, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(int requestCode, int resultCode, Intent data) {
                ((QuizHomeScreenActivity) activity).onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * A bought coin pack is used up and its coins, as the wallet details give them, are added to
     * the wallet; WalletUtil closes loadingDialog when the server answers. Any other outcome of a
     * coin purchase closes loadingDialog here. Results of other requests are ignored.
     */
    public void handleBuyCoinResult(Dialog loadingDialog, int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_BUY_COINS) {
            return;
        }
        // If data is null, sku stays null, but isPaid then returns false first, so isOwned is
        // never called with it.
        String sku = data == null ? null : data.getStringExtra(BillingService.PRODUCT_ID);
        if (isPaid(resultCode, data) && BillingService.isOwned(sku)) {
            // The pack is consumed before the wallet update is requested.
            BillingService.consume(sku);
            // getCoinsOfPack can return 0 when wallet details are not loaded, and that 0 is still
            // passed to WalletUtil.
            WalletUtil.addCoinsToWallet(activity, loadingDialog, getCoinsOfPack(sku));
            return;
        }
        complain(activity.getString(R.string.billing_purchase_not_completed));
        // loadingDialog may be null on this path; it is dismissed only when one was passed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The coins a pack gives, from the last wallet details; 0 when they are not loaded or the SKU
     * is no coin pack.
     */
    private static int getCoinsOfPack(String sku) {
        ResponseWallet walletDetails = WalletManager.getInstance().getWalletDetails();
        if (walletDetails == null) {
            return 0;
        }
        // For example, ten_rupees_coins_purchase returns getTenRsCoins() from the cached wallet
        // details.
        switch (sku) {
            case SKU_TEN_RUPEES_COINS:
                return walletDetails.getTenRsCoins();
            case SKU_TWENTY_RUPEES_COINS:
                return walletDetails.getTwentyRsCoins();
            case SKU_FIFTY_RUPEES_COINS:
                return walletDetails.getFiftyRsCoins();
            default:
                return 0;
        }
    }

    /**
     * Releases the service connection; no purchase result reaches this instance afterwards.
     */
    public void onDestroy() {
        billingService.disconnect();
    }
}
