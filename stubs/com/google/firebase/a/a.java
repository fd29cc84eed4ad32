// Stand-in for the analytics service's client (obfuscated name), which is not reached here: each
// event is written to the log instead of being sent.
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class a {
    public static a a(Context context) {
        return new a();
    }

    public void a(String event, Bundle params) {
        Log.i("Analytics", event + " " + params);
    }
}
