package com.quanovio.analytics;

/** List of all the chart types we support */
public enum ChartType {

	/**
	 * Order defines each constant's ordinal, so reordering changes ordinal-based lookups and
	 * comparisons.
	 */
	METRIC, TIMELINE, GEOMAP, TABLE, PIE, BAR
}
