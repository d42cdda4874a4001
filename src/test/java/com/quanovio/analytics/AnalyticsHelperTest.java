/*
 * Builds an AnalyticsHelper query for each display type against the tests' data and checks the
 * rows that the service returns. Metric sums by year, Timeline fills every day of the range, and
 * Table and Pie sort by their first metric; a rejected or empty query is also covered. Rows are
 * lists of strings with the dimension first, and dates are eight-digit year-month-day text counted
 * back from today.
 */
package com.quanovio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanovio.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** The query that each display type sends, seen in what the service answers for the tests' data. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest extends AppTestBase {

	/** The service answers only for an account that is on the device. */
	@Before
	public void signIn() {
		addGoogleAccount();
	}

	/**
	 * Three unset columns, used both for the column UI names and for columns that a test leaves
	 * empty.
	 */
	private static final String[] NONE = { "none", "none", "none" };

	/**
	 * The eight-argument constructor already holds data when it returns, so the tests read
	 * getProfileData right after it.
	 */
	private AnalyticsHelper report(String profile, String range, String type, String[] ids, String[] types) {
		return new AnalyticsHelper(app, "user@example.com", profile, range, type, ids, NONE, types);
	}

	/**
	 * Gives the date that many days before today as eight digits, year then month then day, the
	 * form that date rows use.
	 */
	private static String daysAgo(int days) {
		return LocalDate.now().minusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	@Test
	public void metricSumsItsColumnOverEachDateRangeByYear() {
		String[] ranges = { "Today", "Yesterday", "Last Week", "Last Month", "Last Year" };
		// Expected visit sums for each range, in order; Last Month and Last Year both sum to 44.
		int[] visits = { 2, 15, 34, 44, 44 };
		for (int r = 0; r < ranges.length; r++) {
			AnalyticsHelper helper = report("101", ranges[r], "Metric",
					new String[] { "ga:visits", "none", "none" }, new String[] { "METRIC", "none", "none" });
			int sum = 0;
			for (List<String> row : helper.getProfileData().getRows()) {
				// The first cell is a four-digit year, so a Metric query groups its single metric
				// by year.
				assertTrue(row.get(0).matches("\\d{4}"));
				sum += Integer.parseInt(row.get(1));
			}
			assertEquals(ranges[r], visits[r], sum);
		}
	}

	@Test
	public void timelineHasARowForEveryDayOfTheRangeWithBothMetrics() {
		List<List<String>> rows = report("101", "Last Week", "Timeline",
				new String[] { "ga:visits", "ga:timeOnSite", "none" }, new String[] { "METRIC", "METRIC", "none" })
				.getProfileData().getRows();
		// Last Week runs from seven days ago to yesterday, today excluded, and a day without data
		// still gets a row of "0" values.
		assertEquals(7, rows.size());
		assertEquals(Arrays.asList(daysAgo(7), "0", "0"), rows.get(0));
		assertEquals(Arrays.asList(daysAgo(5), "12", "125"), rows.get(2));
		assertEquals(Arrays.asList(daysAgo(1), "15", "4325"), rows.get(6));
	}

	@Test
	public void tableGroupsByItsDimensionSortedByItsFirstMetricAndCutToTwelve() {
		List<List<String>> rows = report("101", "Last Month", "Table",
				new String[] { "ga:country", "ga:visits", "ga:timeOnSite" }, new String[] { "DIMENSION", "METRIC", "METRIC" })
				.getProfileData().getRows();
		// The rows are sorted by visits, highest first: 17, 16, 11.
		assertEquals(Arrays.asList(Arrays.asList("United Kingdom", "17", "900"), Arrays.asList("France", "16", "185"),
				Arrays.asList("Germany", "11", "3925")), rows);

		rows = report("101", "Last Month", "Table", new String[] { "ga:date", "ga:visits", "none" },
				new String[] { "DIMENSION", "METRIC", "none" }).getProfileData().getRows();
		// Thirty dated rows are cut to the twelve with the most visits, and row 0 holds
		// yesterday's 15.
		assertEquals(12, rows.size());
		assertEquals(Arrays.asList(daysAgo(1), "15"), rows.get(0));
		assertEquals(Arrays.asList(daysAgo(5), "12"), rows.get(1));
		assertEquals(Arrays.asList(daysAgo(30), "0"), rows.get(5));
	}

	@Test
	public void pieSortsItsSlicesAndAsksForTheTotalApart() {
		AnalyticsHelper helper = report("101", "Last Week", "Pie",
				new String[] { "ga:country", "ga:visits", "none" }, new String[] { "DIMENSION", "METRIC", "none" });
		// Slices are sorted by visits, highest first, and 17 + 12 + 5 = 34, the total that the
		// separate pie query returns.
		assertEquals(Arrays.asList(Arrays.asList("United Kingdom", "17"), Arrays.asList("France", "12"),
				Arrays.asList("Germany", "5")), helper.getProfileData().getRows());
		assertEquals(Arrays.asList(Arrays.asList("34")), helper.getPieData().getRows());

		// A second metric, such as one left from a table, goes into the total's query too.
		helper = report("101", "Last Week", "Pie", new String[] { "ga:country", "ga:visits", "ga:timeOnSite" },
				new String[] { "DIMENSION", "METRIC", "METRIC" });
		// The total stays 34, and its first cell still holds visits.
		assertEquals("34", helper.getPieData().getRows().get(0).get(0));
	}

	@Test
	public void metricAndTimelineSendALaterColumnWhenTheFirstIsUnset() {
		// The first column is unset and the metric sits in the second; both types still get data.
		String[] ids = { "none", "ga:visits", "none" };
		String[] types = { "none", "METRIC", "none" };
		assertTrue(report("101", "Last Week", "Metric", ids, types).hasData);
		assertEquals(7, report("101", "Last Week", "Timeline", ids, types).getProfileData().getRows().size());
	}

	@Test
	public void aRejectedOrEmptyQueryIsNotData() {
		AnalyticsHelper helper = report("101", "Last Week", "Geomap", NONE, NONE);
		// Geomap with no columns set gets no data.
		assertFalse(helper.hasData);
		// An unknown view id makes fetchData return false.
		assertFalse(helper.fetchData("999", "Last Week", "Metric", new String[] { "ga:visits", "none", "none" }, NONE,
				new String[] { "METRIC", "none", "none" }));
		// A view with no rows still makes fetchData return true, but getRows then gives null.
		assertTrue(helper.fetchData("102", "Last Week", "Metric", new String[] { "ga:visits", "none", "none" }, NONE,
				new String[] { "METRIC", "none", "none" }));
		assertNull(helper.getProfileData().getRows());
	}
}
