// Stand-in for the Google account OAuth2 credential: it records the selected account name, which
// the stand-in Analytics client needs for every request.
package com.google.a.a.c.e.a.b.a;

import android.content.Context;

import java.util.Collection;

public class a {
    private String accountName;

    /** A credential for these OAuth2 scopes, with no account selected yet. */
    public static a a(Context context, Collection<String> scopes) {
        return new a();
    }

    /** Selects the account that requests are made for. */
    public void a(String accountName) {
        this.accountName = accountName;
    }

    public String selectedAccountName() {
        return accountName;
    }
}
