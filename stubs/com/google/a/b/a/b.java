// Stand-in for the Analytics API client's builder.
package com.google.a.b.a;

public class b {
    private final com.google.a.a.c.e.a.b.a.a credential;

    public b(com.google.a.a.b.a.a.a transport, com.google.a.a.e.a.a jsonFactory,
            com.google.a.a.c.e.a.b.a.a credential) {
        this.credential = credential;
    }

    /** Sets the application name that requests carry. */
    public b i(String applicationName) {
        return this;
    }

    /** Builds the client. */
    public a_2 n() {
        return new a_2(credential);
    }
}
