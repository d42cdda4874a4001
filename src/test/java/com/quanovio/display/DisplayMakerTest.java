/*
 * Draws each display type with DisplayMaker from a helper filled from the tests' data, then checks
 * the bitmap by reading pixels, both exact colours at points and counts of each series colour.
 * Native graphics mode makes those pixels real drawing. The tests also cover data without rows,
 * which throws before any bitmap exists, and the number, duration and month-day formats.
 */
package com.quanovio.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.quanovio.AppTestBase;
import com.quanovio.analytics.AnalyticsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.Locale;

/** Each chart drawn from the tests' data, read back as real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayMakerTest extends AppTestBase {

	/** The service answers only for an account that is on the device. */
	@Before
	public void signIn() {
		addGoogleAccount();
	}

	/**
	 * Two metrics, for Metric and Timeline.
	 */
	private static final String[] METRIC_AND_TIME = { "ga:visits", "ga:timeOnSite", "none" };
	/**
	 * A dimension and then a metric, for Table, Pie and Bar.
	 */
	private static final String[] COUNTRY_AND_VISITS = { "ga:country", "ga:visits", "none" };

	/**
	 * Fetches a Last Week query for the given view and draws it at 440 by 216 with font factor 1;
	 * dataTypes gives the value type of each column.
	 */
	private DisplayMaker draw(String profile, String type, String[] ids, String... dataTypes) {
		// The check compares references, so only the METRIC_AND_TIME constant itself gets two
		// metric types; any other array, even one with equal contents, is typed as a dimension
		// then a metric.
		String[] types = ids == METRIC_AND_TIME ? new String[] { "METRIC", "METRIC", "none" }
				: new String[] { "DIMENSION", "METRIC", "none" };
		String[] names = { "First", "Second", "none" };
		AnalyticsHelper data = new AnalyticsHelper(app, "user@example.com", profile, "Last Week", type, ids, names, types);
		DisplayMaker maker = new DisplayMaker(type);
		maker.update(data, "Last Week", 440, 216, ids, types, dataTypes, names, "Alpha", 1f);
		// The bitmap comes out half again the size that was asked for: 440 × 1.5 = 660 and 216 ×
		// 1.5 = 324.
		assertEquals(660, maker.getBitmap().getWidth());
		assertEquals(324, maker.getBitmap().getHeight());
		return maker;
	}

	/**
	 * Counts the pixels whose full ARGB value equals the colour, alpha included.
	 */
	private static int count(Bitmap bitmap, int color) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		int count = 0;
		for (int pixel : pixels) {
			if (pixel == color) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void metricDrawsItsValueOnTheBackground() {
		Bitmap chart = draw("101", "Metric", METRIC_AND_TIME, "INTEGER").getBitmap();
		// The bottom-left corner shows the translucent white background, and fewer than 660 × 320
		// pixels hold it, so the value is drawn over part of it.
		assertEquals(0xAAFFFFFF, chart.getPixel(10, 320));
		assertTrue(count(chart, 0xAAFFFFFF) < 660 * 320);
	}

	@Test
	public void timelineDrawsALineForEachSeries() {
		Bitmap chart = draw("101", "Timeline", METRIC_AND_TIME, "INTEGER", "TIME").getBitmap();
		// Each of the two series has its own line colour, and each covers more than 100 pixels.
		assertTrue(count(chart, 0xFF058DC7) > 100);
		assertTrue(count(chart, 0xFF9CD5EA) > 100);
	}

	@Test
	public void tableStripesItsRows() {
		Bitmap chart = draw("101", "Table", COUNTRY_AND_VISITS, "STRING", "INTEGER").getBitmap();
		// Row 0 (the titles) is white; row 1 is striped grey.
		assertEquals(0xFFFFFF, chart.getPixel(630, 40) & 0xFFFFFF);
		// Alpha is masked off, so only the RGB channels are compared.
		int stripe = chart.getPixel(630, 70);
		// The blue channel is below full, so the stripe is grey and not white.
		assertTrue((stripe & 0xFF) < 0xFF);
		assertTrue(count(chart, stripe) > 1000);
	}

	@Test
	public void timelineDrawsANullValueAsZero() {
		String[] types = { "METRIC", "METRIC", "none" };
		String[] names = { "First", "Second", "none" };
		AnalyticsHelper data = new AnalyticsHelper(app, "user@example.com", "101", "Last Week", "Timeline", METRIC_AND_TIME, names, types);
		// Row 3's visits cell is set to null after the fetch, so the line must draw it as zero and
		// not fail.
		data.getProfileData().getRows().get(3).set(1, null);
		DisplayMaker maker = new DisplayMaker("Timeline");
		maker.update(data, "Last Week", 440, 216, METRIC_AND_TIME, types, new String[] { "INTEGER", "TIME" }, names, "Alpha", 1f);
		assertTrue(count(maker.getBitmap(), 0xFF058DC7) > 100);
	}

	@Test
	public void pieDrawsASliceForEachRow() {
		Bitmap chart = draw("101", "Pie", COUNTRY_AND_VISITS, "STRING", "INTEGER").getBitmap();
		// Pixel counts follow the slice order 17, 12, 5, so the largest row gets the first colour.
		assertTrue(count(chart, 0xFF058DC7) > count(chart, 0xFF50B432));
		assertTrue(count(chart, 0xFF50B432) > count(chart, 0xFFED561B));
		assertTrue(count(chart, 0xFFED561B) > 100);
	}

	@Test
	public void barDrawsABarForEachRow() {
		Bitmap chart = draw("101", "Bar", COUNTRY_AND_VISITS, "STRING", "INTEGER").getBitmap();
		// With every bar in the first colour, the three bars together cover more than 3000 pixels.
		assertTrue(count(chart, 0xFF058DC7) > 3 * 1000);
	}

	@Test
	public void dataWithoutRowsFailsBeforeDrawing() {
		try {
			// View 102 has no rows, so drawing throws a NullPointerException.
			draw("102", "Table", COUNTRY_AND_VISITS, "STRING", "INTEGER");
			fail();
		} catch (NullPointerException expected) {
		}
		DisplayMaker maker = new DisplayMaker("Table");
		try {
			maker.update(new AnalyticsHelper(app, "user@example.com", "102", "Last Week", "Table", COUNTRY_AND_VISITS,
					COUNTRY_AND_VISITS, new String[] { "DIMENSION", "METRIC", "none" }), "Last Week", 440, 216,
					COUNTRY_AND_VISITS, COUNTRY_AND_VISITS, COUNTRY_AND_VISITS, COUNTRY_AND_VISITS, "none", 1f);
			fail();
		} catch (NullPointerException expected) {
		}
		// The update failed before any bitmap was made, so none is kept.
		assertNull(maker.getBitmap());
	}

	@Test
	public void formatsNumbersDurationsAndDates() throws Exception {
		DisplayMaker maker = new DisplayMaker("Metric");
		// integerFormat keeps one decimal place and decimalFormat keeps two, and 12.0 prints as
		// "12" with the trailing zeros dropped.
		assertEquals("1,234,567.9", maker.integerFormat.format(1234567.89));
		assertEquals("1,234,567.89", maker.decimalFormat.format(1234567.891));
		assertEquals("12", maker.decimalFormat.format(12.0));
		Locale locale = Locale.getDefault();
		// The format follows the default locale at construction, so under Germany the grouping is
		// a dot and the decimal sign a comma; the finally block restores the old locale for the
		// other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1.234.567,9", new DisplayMaker("Metric").integerFormat.format(1234567.89));
		} finally {
			Locale.setDefault(locale);
		}
		Method duration = DisplayMaker.class.getDeclaredMethod("formatDuration", float.class);
		duration.setAccessible(true);
		// 3725 seconds are 1 hour, 2 minutes and 5 seconds, printed without zero padding; 125
		// seconds drop the zero hours and give "2:5".
		assertEquals("1:2:5", duration.invoke(maker, 3725f));
		assertEquals("2:5", duration.invoke(maker, 125f));
		// Takes eight-digit year-month-day text and gives the short month name and the day.
		assertEquals("Mar 5", maker.formatMonthDay("20260305"));
		assertEquals("Dec 31", maker.formatMonthDay("20261231"));
	}
}
