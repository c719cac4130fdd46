/*
 * Checks the first start: two product buttons in a fixed order, and a showing rate-us dialog with
 * its confirm button disabled.
 */
package com.melviria.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: its log (printed here) shows billing set up, the products listed and the rate-us dialog shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startListsProductsAndShowsRateUs() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The content frame's first child is the LinearLayout that onCreate set as the content
        // view.
        LinearLayout products = (LinearLayout) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        // The test billing client returns one detail per requested SKU, so both the count and the
        // order follow the SKUs that BillingManager asks for.
        assertEquals(2, products.getChildCount());
        assertEquals("coins_small", ((Button) products.getChildAt(0)).getText().toString());
        assertEquals("coins_large", ((Button) products.getChildAt(1)).getText().toString());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no rating yet, confirm starts disabled; RateUsDialogTest shows that setting a
        // rating enables it.
        assertFalse(dialog.findViewById(R.id.btn_dialog_confirm).isEnabled());
    }
}
