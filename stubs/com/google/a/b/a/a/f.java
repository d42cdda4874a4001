// Stand-in for the Analytics API's account summary: an account with its web properties.
package com.google.a.b.a.a;

import java.util.List;

public class f {
    private final String id;
    private final String name;
    private final List<cj> webProperties;

    public f(String id, String name, List<cj> webProperties) {
        this.id = id;
        this.name = name;
        this.webProperties = webProperties;
    }

    /** The account id. */
    public String a() {
        return id;
    }

    /** The account name. */
    public String c() {
        return name;
    }

    /** The account's web properties. */
    public List<cj> e() {
        return webProperties;
    }
}
