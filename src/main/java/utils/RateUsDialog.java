/*
 * Builds a non-cancelable, title-less rating dialog from a layout and wires its controls. A rating
 * change enables the confirm button; confirming logs the rating as an analytics event, then opens
 * the store listing for ratings of 4 or more or shows a thank-you toast otherwise. The later and
 * confirm buttons each write an app_rated flag through the supplied preferences editor and dismiss
 * the dialog, and showDialog only displays it.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.melviria.slots.R;

import firebase.Analytics;

public class RateUsDialog {

    private Activity mActivity;
    private Button dialogLaterButton;
    private Button dialogConfirmButton;
    private RatingBar ratingBar;
    private SharedPreferences.Editor mEditor;
    private Dialog dialogBox;

    /**
     * Sets the content layout and finds the views before setListeners runs, because the listeners
     * are attached to those views; the editor is kept for both buttons' handlers.
     */
    public RateUsDialog(Activity mActivity, SharedPreferences.Editor editor) {
        this.mActivity = mActivity;
        dialogBox = new Dialog(mActivity);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.dialog_layout);
        dialogLaterButton = dialogBox.findViewById(R.id.btn_dialog_later);
        dialogConfirmButton = dialogBox.findViewById(R.id.btn_dialog_confirm);
        ratingBar = dialogBox.findViewById(R.id.rate_dialog);
        mEditor = editor;
        setListeners();
    }

    private void setListeners() {
        dialogLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false and commits synchronously, leaving the flag as if the app were not
                // rated.
                mEditor.putBoolean("app_rated", false);
                mEditor.commit();
                dialogBox.dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any rating change, from the user or from code, enables the confirm button and
                // restores full opacity.
                dialogConfirmButton.setEnabled(true);
                dialogConfirmButton.setAlpha(1.0f);
            }
        });

        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Analytics.logEvent("playstore_rating", "{'Rating: " + ratingBar.getRating() + "}");
                    // Ratings of 4.0 or more open the store listing in a viewer; if no activity
                    // can handle the intent, the same thank-you toast as for lower ratings is
                    // shown.
                    if (ratingBar.getRating() >= 4.0f) {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melviria.skillslots")));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mActivity, "Thanks for your rating!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "Thanks for your rating!", Toast.LENGTH_LONG).show();
                    }
                    // The flag is set to true for every rating, whether or not the store listing
                    // opened.
                    mEditor.putBoolean("app_rated", true);
                    mEditor.commit();
                    dialogBox.dismiss();
                } catch (Exception e) {
                    // An exception thrown before the commit skips the flag write and the dismiss,
                    // so the dialog stays open.
                    Log.d("MainActivity", "Exception " + e.getLocalizedMessage());
                }
            }
        });
    }

    public void showDialog() {
        dialogBox.show();
    }
}
