// Stand-in for the Google+ sign-in client's builder.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.d;
import com.google.android.gms.common.e;

public class c {
    private final Context context;
    private final d callbacks;
    private final e failedListener;

    public c(Context context, d callbacks, e failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Sets the app activity types; the stand-in writes no app activities. */
    public c b(String... actions) {
        return this;
    }

    /** Sets the OAuth2 scopes; the stand-in grants every scope to the signed-in account. */
    public c a(String... scopes) {
        return this;
    }

    /** Builds the client. */
    public b b() {
        return new b(context, callbacks, failedListener);
    }
}
