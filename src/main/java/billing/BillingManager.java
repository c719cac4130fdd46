/*
 * Wraps the billing library client for consumable in-app products. Each public call checks the
 * billing_enabled resource flag and, when it is set, wraps its work in a Runnable handed to
 * executeServiceRequest, which runs it at once if connected or otherwise starts a connection and
 * runs it after setup reports OK. Product details fetched by querySkuDetailsAsync are cached in
 * skuDetails, and a purchase flow can launch only for a SKU already in that cache. Purchases
 * recorded by handlePurchase are consumed before the same SKU is bought again, while
 * consumeUnfinisedPurchases queries owned in-app purchases, consumes each and forwards the list to
 * the listener.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melviria.slots.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BillingManager {
    public static final String TAG = "BillingManager";
    /**
     * Holds purchases reported through handlePurchase; initiatePurchaseFlow consumes any entry
     * whose SKU matches, and a successful query of owned purchases empties the list.
     */
    public final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * SKU details cache filled by querySkuDetailsAsync, where each response is appended;
     * initiatePurchaseFlow searches it to build launch parameters, so details must be queried
     * before a purchase can start.
     */
    private List<SkuDetails> skuDetails = new ArrayList<>();

    // Is Setup successful?
    private boolean mIsServiceConnected;

    /**
     * Given to the billing client as its purchases-updated listener, and also told of consume
     * results and of queried purchase lists.
     */
    private final IBillingManager mBillingUpdatesListener;
    private final Activity mActivity;
    private final Context mContext;

    /**
     * Null when billing is disabled, and set to null by destroy when the connection was ready.
     */
    private BillingClient mBillingClient;
    /**
     * Stays at -1 until the first setup callback stores the library's response code;
     * initiatePurchaseFlow compares it with BILLING_UNAVAILABLE to warn the user.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private List<String> mProductIDs;
    /**
     * Read once from a boolean resource; when false, no client is built and every method only
     * logs.
     */
    private Boolean isEnabled;

    /**
     * Builds the client with pending purchases enabled but does not connect; the connection is
     * started by the first request sent through executeServiceRequest.
     */
    public BillingManager(Activity activity, Context context, IBillingManager billingUpdatesListener) {
        isEnabled = activity.getResources().getBoolean(R.bool.billing_enabled);
        mActivity = activity;
        mContext = context;
        mBillingUpdatesListener = billingUpdatesListener;
        if (isEnabled) {
            // The product ids from this string array resource are the SKU list that
            // querySkuDetailsAsync asks details for.
            mProductIDs = Arrays.asList(activity.getResources().getStringArray(R.array.product_ids));
            Log.d(TAG, "Creating Billing client.");
            mBillingClient = BillingClient.newBuilder(mActivity)
                    .setListener(mBillingUpdatesListener)
                    .enablePendingPurchases()
                    .build();
            Log.d(TAG, "Starting setup.");
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Consumes every recorded purchase of the same SKU and then launches the flow. The consume
     * requests are asynchronous, and the launch does not wait for their results. When the stored
     * code is BILLING_UNAVAILABLE, the toast is shown but the flow is still attempted.
     */
    public void initiatePurchaseFlow(final String skuId, @BillingClient.SkuType final String billingType) {
        if (isEnabled) {
            if (mBillingClientResponseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                Toast.makeText(mContext, "Purchases are not available, please check out internet connection.", Toast.LENGTH_SHORT).show();
            }
            for (Purchase p : mPurchases) {
                if (p.getSku().equals(skuId)) {
                    consumeAsync(p);
                }
            }
            initiatePurchaseFlow(skuId, null, billingType);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Start a purchase or subscription replace flow
     */
    private void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus,
                                      final @BillingClient.SkuType String billingType) {
        if (isEnabled) {
            Runnable purchaseFlowRequest = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                    // Looks up the cached details by SKU; if querySkuDetailsAsync has not returned
                    // that SKU, nothing is launched. The oldSkus argument only affects the log
                    // line above.
                    for (int i = 0; i < skuDetails.size(); i++) {
                        if (Objects.equals(skuId, skuDetails.get(i).getSku())) {
                            BillingFlowParams purchaseParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails.get(i))
                                            .build();
                            mBillingClient.launchBillingFlow(mActivity, purchaseParams);
                        }
                    }

                }
            };

            executeServiceRequest(purchaseFlowRequest);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        if (isEnabled) {
            Log.d(TAG, "Destroying the manager.");
            // endConnection is called only when the client reports ready; otherwise the client
            // reference is kept.
            if (mBillingClient != null && mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    public void querySkuDetailsAsync(final @BillingClient.SkuType String itemType,
                                     final SkuDetailsResponseListener listener) {
        if (isEnabled) {
            // Query the SKU details async
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // Every configured product id is requested with the given item type, which
                    // decides which kind of details come back.
                    params.setSkusList(mProductIDs).setType(itemType);
                    if (params != null) {
                        mBillingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                                        // Details are cached before the caller's listener runs, so
                                        // a purchase flow started from that listener can find
                                        // them.
                                        skuDetails.addAll(skuDetailsList);
                                        listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                                    }
                                });
                    }
                }
            });
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Consume the given purchase and report the result to the listener
     */

    public void consumeAsync(Purchase purchase) {
        if (isEnabled) {
            final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    mBillingUpdatesListener.onConsumeFinished(purchase, billingResult.getResponseCode());
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // On OK, a purchase still listed in mPurchases is submitted for
                        // consumption again; this method does not remove it from the list.
                        if (mPurchases.contains(purchase)) {
                            consumeAsync(purchase);
                        }
                        Log.d(TAG, "Consumption successful. Provisioning: " + purchase.getSku());
                    } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_NOT_OWNED) {
                        Log.d(TAG, "Product is not owned: " + billingResult.getResponseCode());
                    } else {
                        Log.d(TAG, "Product error: " + billingResult.getResponseCode());
                    }

                    Log.d(TAG, "End consumption flow.");
                }
            };

            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    ConsumeParams params = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    mBillingClient.consumeAsync(params, onConsumeListener);
                }
            });
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Only records the purchase; consumption happens later, when initiatePurchaseFlow is called
     * for the same SKU.
     */
    public void handlePurchase(Purchase purchase) {
        if (isEnabled) {
            Log.d(TAG, "Got a verified purchase: " + purchase);

            mPurchases.add(purchase);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Starts the leftover-purchase pass: queryPurchases consumes each owned in-app purchase and
     * then reports the list.
     */
    public void consumeUnfinisedPurchases() {
        if (isEnabled) {
            queryPurchases();
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(PurchasesResult result) {
        if (isEnabled) {
            // Have we been disposed of in the meantime? If so, or bad result code, then quit
            if (mBillingClient == null || result.getResponseCode() != BillingResponseCode.OK) {
                Log.d(TAG, "Billing client was null or result code (" + result.getResponseCode()
                        + ") was bad - quitting");
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            // Reset the purchases inventory and pass the new list of purchases to the listener
            mPurchases.clear();
            mBillingUpdatesListener.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * The query runs synchronously inside the request runnable, on whichever thread runs the
     * request: the caller's when already connected, or the setup callback's otherwise.
     */
    private void queryPurchases() {
        if (isEnabled) {
            Runnable queryToExecute = new Runnable() {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    Log.d(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                    if (purchasesResult.getResponseCode() == BillingResponseCode.OK) {
                        Log.d(TAG, "Querying result: " + purchasesResult.getPurchasesList());
                        // Each owned purchase is sent for consumption; the results arrive
                        // asynchronously through the consume listener.
                        if (!purchasesResult.getPurchasesList().isEmpty()) {
                            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                                consumeAsync(purchase);
                            }
                        }
                    } else {
                        Log.d(TAG, "queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                    }
                    // Called for every response code; it returns early unless the code is OK and
                    // the client is still set.
                    onQueryPurchasesFinished(purchasesResult);
                }
            };

            executeServiceRequest(queryToExecute);
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }


    /**
     * Registers a state listener that, on OK setup, marks the service connected and runs the
     * pending request. The response code is stored only after that request runs, so the request
     * still sees the earlier code.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        if (isEnabled) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        mIsServiceConnected = true;
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    }
                    mBillingClientResponseCode = billingResult.getResponseCode();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect clears the flag, so the next request through
                    // executeServiceRequest starts a new connection.
                    mIsServiceConnected = false;
                }
            });
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }

    /**
     * All client work passes through here and runs immediately only while connected. Each request
     * made while disconnected starts its own connection attempt, and if setup does not return OK
     * that request is never run.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isEnabled) {
            if (runnable != null) {
                if (mIsServiceConnected) {
                    runnable.run();
                } else {
                    // Not connected yet: connect first and run the request once setup succeeds.
                    startServiceConnection(runnable);
                }
            }
        } else {
            Log.d(TAG, "Billing is not enabled");
        }
    }
}
