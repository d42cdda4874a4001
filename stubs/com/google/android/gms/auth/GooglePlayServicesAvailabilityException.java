// Stand-in for Google Play services' error that the services themselves are missing or out of
// date. The stand-in sign-in never raises it; the Google API client's credential names it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message, null);
    }
}
