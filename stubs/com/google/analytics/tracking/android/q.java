// Stand-in for Google's activity usage tracker: it records and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class q {
    private static final q instance = new q();

    public static q a(Context context) {
        return instance;
    }

    /** An activity started. */
    public void a(Activity activity) {
    }

    /** An activity stopped. */
    public void b(Activity activity) {
    }

    /** Sends a hit. */
    public void a(Map<String, String> hit) {
    }

    /** Dispatches the hits sent so far. */
    public void b() {
    }
}
