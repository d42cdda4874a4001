// Stand-in for Google Play services' OAuth2 token provider. Sign-in services are not rebuilt here:
// any account that the credential found on the device gets a token; with none, the user must
// first pick an account.
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws UserRecoverableAuthException {
        if (accountName == null) {
            // The intent is null, unlike the real error, whose intent opens a recovery screen.
            throw new UserRecoverableAuthException("No account selected: the user must sign in.", null);
        }
        return "token:" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
