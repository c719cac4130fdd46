/*
 * Holds one FirebaseAnalytics instance in a static field set by init, which must run before
 * logEvent. logEvent sends an event whose single string argument goes in the bundle under the key
 * params.
 */
package firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String name, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("params", params);
        mFirebaseAnalytics.logEvent(name, bundle);
    }
}
