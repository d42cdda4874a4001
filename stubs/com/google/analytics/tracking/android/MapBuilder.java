// Stand-in for Google's usage-tracking hit builder: builds an event's map from its arguments.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        // Keys here are plain names; the library's MapBuilder uses parameter keys such as "&t" and
        // "&ec".
        builder.hit.put("hitType", "event");
        builder.hit.put("eventCategory", category);
        builder.hit.put("eventAction", action);
        builder.hit.put("eventLabel", label);
        if (value != null) {
            builder.hit.put("eventValue", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }
}
