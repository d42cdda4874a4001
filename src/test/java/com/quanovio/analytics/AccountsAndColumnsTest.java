/*
 * Checks, over the tests' data file, how AccountCache lists and finds accounts, web properties and
 * views by position, id and parent, and how AnalyticsHelper loads a view by positions. It also
 * checks how MetadataUtils lists column groups and names and maps between names and ids. Each test
 * builds its own AnalyticsHelper for the signed-in account, and the last test shows that a failed
 * metadata request reaches the caller as an IOException.
 */
package com.quanovio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.quanovio.AppTestBase;
import com.quanovio.display.ChartSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AccountCache's lookups and indexes, and MetadataUtils' group and name lists, over the tests' data. */
@RunWith(RobolectricTestRunner.class)
public class AccountsAndColumnsTest extends AppTestBase {

	/** The service answers only for an account that is on the device. */
	@Before
	public void signIn() {
		addGoogleAccount();
	}

	/**
	 * Turns each cell into its toString text, so that a cell array can be compared with a plain
	 * list of names.
	 */
	private static List<String> names(ChartSeries[] cells) {
		List<String> names = new ArrayList<String>();
		for (ChartSeries cell : cells) {
			names.add(cell.toString());
		}
		return names;
	}

	@Test
	public void accountCacheLooksUpByPositionAndIdAndIndexesWithinItsParent() throws Exception {
		AnalyticsHelper helper = new AnalyticsHelper(app, "user@example.com", true);
		AccountCache cache = helper.getManagementHelper();

		assertEquals(Arrays.asList("Alpha Books", "Beta Bikes"), names(cache.getAccountCells()));
		// Property cells are keyed by account id and view cells by property id, and each list
		// holds only that parent's children.
		assertEquals(Arrays.asList("alpha.example", "blog.alpha.example"), names(cache.getPropertyCells("10")));
		assertEquals(Arrays.asList("Alpha All", "Alpha Shop"), names(cache.getProfileCells("UA-10-1")));
		// Position lookups count from zero within the parent, so position 1 of account 10's
		// properties is its second one.
		assertEquals("Beta Bikes", cache.getAccount("user@example.com", 1).getName());
		assertEquals("blog.alpha.example", cache.getProperty("user@example.com", "10", 1).getName());
		assertEquals("Alpha Shop", cache.getProfile("user@example.com", "10", "UA-10-1", 1).getName());
		// A view can also be found by its id, here 201 under account 20 and property UA-20-1.
		assertEquals("Beta All", cache.getProfile("user@example.com", "20", "UA-20-1", "201").getName());
		// An account name that the cache has not seen gives null rather than a throw.
		assertNull(cache.getProfile("someone@example.com", "20", "UA-20-1", "201"));

		assertEquals(1, cache.indexOfAccount("20"));
		assertEquals(2, cache.indexOfAccount("30"));
		// The index is again counted within the parent: UA-10-2 is account 10's second property,
		// and UA-20-1 is account 20's first.
		assertEquals(1, cache.findPropertyIndex("10", "UA-10-2"));
		assertEquals(0, cache.findPropertyIndex("20", "UA-20-1"));
		assertEquals(1, cache.findProfileIndex("UA-10-1", "102"));
		assertEquals(0, cache.findProfileIndex("UA-10-2", "103"));

		// Loading walks account, then property, then view, with each index counted inside the one
		// loaded before: account 1, its property 0 and that property's view 0 give view 201.
		helper.loadAccount(1);
		helper.loadWebProperty(0);
		helper.loadProfile(0);
		assertEquals("201", helper.profile.getId());
	}

	@Test
	public void metadataListsGroupsThatHoldTheirKindAndNamesWithinAGroup() throws Exception {
		AnalyticsHelper helper = new AnalyticsHelper(app, "user@example.com", true);
		// Fills helper.metrics and helper.dimensions with group names, and a group appears only if
		// it holds a column of that kind.
		helper.loadMetricsAndDimensions();
		assertEquals(Arrays.asList("Session", "Goals", "Visitor"), helper.metrics);
		assertEquals(Arrays.asList("Visitor", "Geo Network", "Time"), helper.dimensions);
		// A kind with no columns in the data gives an empty list, not null.
		assertEquals(Collections.emptyList(), MetadataUtils.getGroupNames(helper.getAnalytics(), "SEGMENT"));

		// The flag adds calculated metrics: Bounce Rate is listed only when it is true.
		assertEquals(Arrays.asList("Visits", "Time on Site"), MetadataUtils.getMetricNames(helper.getAnalytics(), "Session", false));
		assertEquals(Arrays.asList("Visits", "Time on Site", "Bounce Rate"), MetadataUtils.getMetricNames(helper.getAnalytics(), "Session", true));
		assertEquals(Arrays.asList("Goal X Completions"), MetadataUtils.getMetricNames(helper.getAnalytics(), "Goals", true));
		assertEquals(Arrays.asList("Visitor Type"), MetadataUtils.getDimensionNames(helper.getAnalytics(), "Visitor"));
		assertEquals(Arrays.asList("Date", "Year"), MetadataUtils.getDimensionNames(helper.getAnalytics(), "Time"));

		assertEquals("ga:country", MetadataUtils.getColumnByUiName("Country").getId());
		// A name that is listed in a group need not resolve by UI name; Goal X Completions gives
		// null here.
		assertNull(MetadataUtils.getColumnByUiName("Goal X Completions"));
		assertEquals("Bounce Rate", MetadataUtils.getUiNameById("ga:visitBounceRate"));
		assertNull(MetadataUtils.getUiNameById("ga:unknown"));
	}

	@Test
	public void aFailedColumnRequestReachesTheCaller() throws Exception {
		// Clears the static metadata through reflection, so the next request goes to the service
		// instead of reusing what an earlier test loaded.
		Field metadata = MetadataUtils.class.getDeclaredField("metadata");
		metadata.setAccessible(true);
		metadata.set(null, null);
		AnalyticsHelper helper = new AnalyticsHelper(app, "user@example.com", true);
		// Points the data property at a file that does not exist, so the service request fails.
		System.setProperty("analytics.data", "src/test/resources/missing.json");
		assertThrows(IOException.class, helper::loadMetricsAndDimensions);
		// The failure is thrown on to the caller rather than caught, both from the helper and from
		// dumpColumns.
		assertThrows(IOException.class, () -> MetadataUtils.dumpColumns(helper.getAnalytics()));
	}
}
