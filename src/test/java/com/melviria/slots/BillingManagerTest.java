/*
 * Runs MainActivity under Robolectric against the test billing client and checks billing through
 * the latest toast and the log lines of MainActivity and BillingManager. Purchases are seeded by
 * adding to the static OWNED list before the activity starts.
 */
package com.melviria.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @Before
    public void emptyStore() {
        // OWNED is static and survives from one test to the next, so each test must start with
        // nothing owned.
        BillingClient.OWNED.clear();
    }

    /**
     * Collects the message texts logged under one tag, in logging order, so tests can check both
     * membership and relative position.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void unfinishedPurchaseIsConsumedAtStart() {
        BillingClient.OWNED.add(new Purchase("coins_large", "token-1"));
        Robolectric.buildActivity(MainActivity.class).setup();

        // Setup consumed token-1, so the billing client removed it and answered 0, which is what
        // shows the toast.
        assertTrue(BillingClient.OWNED.isEmpty());
        assertEquals("coins_large is yours!", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("MainActivity").contains("Purchases updated: 0 [coins_large/token-1]"));
        // the start consumes the listed purchase again: the stand-in no longer owns it
        assertTrue(logs("BillingManager").contains("Product is not owned: 8"));
    }

    @Test
    public void buyingConsumesTheOwnedCopyFirstAndEndsUnpaid() {
        BillingClient.OWNED.add(new Purchase("coins_small", "token-2"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the start-up log lines so the checks below see only what the click produced.
        ShadowLog.clear();

        ((ViewGroup) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0)).getChildAt(0).performClick();

        List<String> billing = logs("BillingManager");
        // Setup has already consumed token-2, so this second consumption finds nothing and the
        // billing client answers 8.
        int consumed = billing.indexOf("Consumption finished. Purchase: coins_small/token-2, result: 8");
        assertTrue(consumed >= 0);
        // The consumption must be logged before the purchase flow is launched.
        assertTrue(consumed < billing.indexOf("Launching in-app purchase flow. Replace old SKU? false"));
        // The flow comes back as 1 with a null list and is ignored. Since the list holds exactly
        // this one line, nothing else reached MainActivity after the clear.
        assertEquals(List.of("Purchases updated: 1 null"), logs("MainActivity"));
    }

    @Test
    public void destroyReleasesBilling() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertTrue(logs("BillingManager").contains("Destroying the manager."));
    }
}
