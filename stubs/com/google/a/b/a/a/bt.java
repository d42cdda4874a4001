// Stand-in for the Analytics API's profile (view) summary.
package com.google.a.b.a.a;

public class bt {
    private final String id;
    private final String name;

    public bt(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The profile id. */
    public String a() {
        return id;
    }

    /** The profile name. */
    public String c() {
        return name;
    }
}
