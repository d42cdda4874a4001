// Stand-in for the Analytics API's account summaries list (the answer to a management call).
package com.google.a.b.a.a;

import java.util.List;

public class e {
    private final List<f> items;

    public e(List<f> items) {
        this.items = items;
    }

    /** The account summaries. */
    public List<f> a() {
        return items;
    }
}
