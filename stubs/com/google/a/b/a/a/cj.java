// Stand-in for the Analytics API's web property summary: a property with its profiles (views).
package com.google.a.b.a.a;

import java.util.List;

public class cj {
    private final String id;
    private final String name;
    private final List<bt> profiles;

    public cj(String id, String name, List<bt> profiles) {
        this.id = id;
        this.name = name;
        this.profiles = profiles;
    }

    /** The property id. */
    public String a() {
        return id;
    }

    /** The property name. */
    public String g() {
        return name;
    }

    /** The property's profiles (views). */
    public List<bt> h() {
        return profiles;
    }
}
