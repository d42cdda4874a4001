// Stand-in for the Google+ sign-in client. Sign-in services are not rebuilt here: connecting
// answers later on the main looper, as the real client does, with the device's first Google
// account, or fails with code 4 (sign-in required) when the device has none.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.b_2;
import com.google.android.gms.common.d;
import com.google.android.gms.common.e;

public class b {
    private final Context context;
    private final d callbacks;
    private final e failedListener;
    private String accountName;

    b(Context context, d callbacks, e failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Connects. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    accountName = accounts[0].name;
                    callbacks.a((Bundle) null);
                } else {
                    failedListener.a(new b_2(4, null));
                }
            }
        });
    }

    /** Whether it is connected. */
    public boolean b() {
        return accountName != null;
    }

    /** Disconnects. */
    public void d() {
        accountName = null;
    }

    /** The name of the signed-in account. */
    public String e() {
        return accountName;
    }
}
