// Stand-in for Google's usage tracker: it sends nothing anywhere.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
    }
}
