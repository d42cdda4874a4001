// Stand-in for the Google+ sign-in client. Sign-in services are not rebuilt here: connecting
// answers later on the main looper, as the real client does, with the device's first Google
// account, or fails with SIGN_IN_REQUIRED when the device has none.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

public class PlusClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private String accountName;

    PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    accountName = accounts[0].name;
                    callbacks.onConnected(null);
                } else {
                    // This result has no resolution, so hasResolution() is false. The real
                    // SIGN_IN_REQUIRED result carries a resolution that opens sign-in.
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                }
            }
        });
    }

    public boolean isConnected() {
        return accountName != null;
    }

    public void disconnect() {
        accountName = null;
    }

    /** The name of the signed-in account. */
    public String getAccountName() {
        return accountName;
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /** Sets the app activity types; the stand-in writes no app activities. */
        public Builder setActions(String... actions) {
            return this;
        }

        /** Sets the OAuth2 scopes; the stand-in grants every scope to the signed-in account. */
        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(context, callbacks, failedListener);
        }
    }
}
