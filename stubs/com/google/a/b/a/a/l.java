// Stand-in for the Analytics API's column metadata list.
package com.google.a.b.a.a;

import java.util.List;

public class l {
    private final List<k> items;

    public l(List<k> items) {
        this.items = items;
    }

    /** The columns. */
    public List<k> c() {
        return items;
    }
}
