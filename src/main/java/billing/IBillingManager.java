/*
 * Extends the purchases listener with a callback that receives each finished consumption and its
 * response code.
 */
package billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

public interface IBillingManager extends PurchasesUpdatedListener {
    void onConsumeFinished(Purchase purchase, int billingResponseCode);
}
