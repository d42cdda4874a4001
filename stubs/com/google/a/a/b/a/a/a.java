// Stand-in for the Google API client's Android HTTP transport. The stand-in Analytics client
// reads its answers from a data file, so nothing goes over the network.
package com.google.a.a.b.a.a;

public class a {

    /** A transport suited to this Android version. */
    public static a a() {
        return new a();
    }
}
