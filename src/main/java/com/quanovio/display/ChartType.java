/*
 * Declares six chart kinds as plain enum constants that carry no data.
 */
package com.quanovio.display;

public enum ChartType {
    METRIC,
    TIMELINE,
    GEOMAP,
    TABLE,
    PIE,
    BAR
}
