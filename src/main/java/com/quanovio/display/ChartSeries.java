/*
 * Immutable pair of a display name and an integer id; its string form is the name alone.
 */
package com.quanovio.display;

public class ChartSeries {
    public final String name;
    public final int id;

    public ChartSeries(String seriesName, Integer seriesId) {
        name = seriesName;
        // Unboxes the Integer, so a null seriesId throws NullPointerException here.
        id = seriesId;
    }

    public String toString() {
        return name;
    }
}
