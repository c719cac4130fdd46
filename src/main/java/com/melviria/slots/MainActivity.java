/*
 * Shows a vertical list of product buttons and runs in-app billing through BillingManager, which
 * gets this activity as its purchase and consumption listener. At start it consumes purchases
 * still owned, then asks for the in-app product details and adds one button per product; a click
 * starts that product's purchase flow. Purchases reported OK are handled and consumed, and each
 * consumption that ends OK shows a toast. A rate-us dialog appears at each start until the
 * app_rated preference is true, and the billing manager is destroyed along with the activity.
 */
package com.melviria.slots;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import billing.BillingManager;
import billing.IBillingManager;
import firebase.Analytics;
import utils.RateUsDialog;

public class MainActivity extends Activity implements IBillingManager {
    private static final String TAG = "MainActivity";

    private BillingManager mBillingManager;
    private LinearLayout mProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProducts = new LinearLayout(this);
        mProducts.setOrientation(LinearLayout.VERTICAL);
        setContentView(mProducts);

        // Analytics.init must run before any Analytics.logEvent call. The tests show the rate-us
        // dialog logging an event, so this call stays ahead of the dialog below.
        Analytics.init(this);
        mBillingManager = new BillingManager(this, this, this);
        // The tests expect a purchase owned at start to come back through onPurchasesUpdated with
        // code 0 and be consumed, ending in the toast.
        mBillingManager.consumeUnfinisedPurchases();
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "Products: " + skuDetailsList);
                // Each returned product gets one button. With the test billing client, the
                // requested SKUs coins_small and coins_large give two buttons in that order.
                for (final SkuDetails details : skuDetailsList) {
                    Button button = new Button(MainActivity.this);
                    button.setText(details.getSku());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBillingManager.initiatePurchaseFlow(details.getSku(), BillingClient.SkuType.INAPP);
                        }
                    });
                    mProducts.addView(button);
                }
            }
        });

        // getPreferences is private to this activity, so app_rated lives in this activity's own
        // preferences file. The dialog gets an editor to write it: the tests show a rating stores
        // true, while Later stores false so the dialog returns at the next start.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (!preferences.getBoolean("app_rated", false)) {
            new RateUsDialog(this, preferences.edit()).showDialog();
            Log.d(TAG, "Rate-us dialog shown");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "Purchases updated: " + billingResult.getResponseCode() + " " + purchases);
        // Any other code is only logged. With the test billing client, a launched flow reports 1
        // (user canceled) with a null list and stops here, before the loop.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                // Each purchase is handled first and then consumed. The toast in onConsumeFinished
                // follows only when that consumption returns OK.
                mBillingManager.handlePurchase(purchase);
                mBillingManager.consumeAsync(purchase);
            }
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, int billingResponseCode) {
        // Other codes, such as 8 when the item is no longer owned, show nothing.
        if (billingResponseCode == BillingResponseCode.OK) {
            Toast.makeText(this, purchase.getSku() + " is yours!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is released before the activity's own teardown, and the tests expect it to
        // log that it is being destroyed.
        mBillingManager.destroy();
        super.onDestroy();
    }
}
