// Stand-in for the Analytics API's column metadata: id, kind and attributes (type, dataType,
// group, uiName and, for calculated metrics, calculation).
package com.google.a.b.a.a;

import java.util.Map;

public class k {
    private final String id;
    private final String kind;
    private final Map<String, String> attributes;

    public k(String id, String kind, Map<String, String> attributes) {
        this.id = id;
        this.kind = kind;
        this.attributes = attributes;
    }

    /** The column's attributes. */
    public Map<String, String> a() {
        return attributes;
    }

    /** The column id, such as "ga:visits". */
    public String b() {
        return id;
    }

    /** The kind of resource. */
    public String c() {
        return kind;
    }
}
