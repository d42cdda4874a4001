// Stand-in for the Google API client's user-recoverable authorisation error: the request had no
// account that the user has signed in with.
package com.google.a.a.c.e.a.b.a;

import java.io.IOException;

public class e extends IOException {
    public e(String message) {
        super(message);
    }
}
