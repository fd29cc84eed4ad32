// Stand-in for the analytics service's client, which is not reached here: each event is written
// to the log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String event, Bundle params) {
        Log.i("Analytics", event + " " + params);
    }
}
