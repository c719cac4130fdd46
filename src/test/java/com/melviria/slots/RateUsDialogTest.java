/*
 * Exercises the rate-us dialog shown at MainActivity's start. Each test starts a fresh activity,
 * rates or postpones, then checks the app_rated preference, the started store intent, the
 * analytics log and the toasts. Five stars open the store page, or bring a thank-you toast when no
 * app can open it. A lower rating only thanks the user, and Later stores app_rated false so the
 * dialog returns.
 */
package com.melviria.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    private MainActivity activity;
    private Dialog dialog;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is the rate-us one, since app_rated starts unset in each test.
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Setting any rating must enable confirm at full opacity. Confirming must close the dialog and
     * store app_rated as true, whatever the stars.
     */
    private void rate(float stars) {
        dialog.<RatingBar>findViewById(R.id.rate_dialog).setRating(stars);
        View confirm = dialog.findViewById(R.id.btn_dialog_confirm);
        assertTrue(confirm.isEnabled());
        assertEquals(1.0f, confirm.getAlpha(), 0f);
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getPreferences(MainActivity.MODE_PRIVATE).getBoolean("app_rated", false));
    }

    @Test
    public void fiveStarsOpenStorePageLogEventAndEndTheDialog() {
        rate(5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.melviria.skillslots", store.getDataString());
        // The analytics client logs under this tag. Its first entry is the rating event, carrying
        // the event name and the stars, here 5.0.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("playstore_rating"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Rating: 5.0"));

        // A second start reads app_rated as true and shows no dialog, so the count of shown
        // dialogs stays at one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fiveStarsWithNoStoreAppThankAndEndTheDialog() {
        // Makes startActivity throw when no activity resolves the intent, as when no store app is
        // present, so the dialog falls back to the thank-you toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        rate(5);
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoStarsThankAndOpenNothing() {
        rate(2);
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast());
        // Below five stars, no intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterShowsTheDialogAgainAtNextStart() {
        dialog.findViewById(R.id.btn_dialog_later).performClick();
        assertFalse(dialog.isShowing());
        // With true as the default, this fails when the key is missing, so Later must have stored
        // false explicitly.
        assertFalse(activity.getPreferences(MainActivity.MODE_PRIVATE).getBoolean("app_rated", true));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The new start reads false and shows the dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
