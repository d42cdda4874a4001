/*
 * Drives the home-screen widget under Robolectric with native graphics. Broadcasts to
 * AnalyticsWidget must schedule or cancel the repeating refresh alarm and record state and size in
 * shared preferences. AnalyticsWidgetUpdateService must draw a chart bitmap into the widget's
 * image for every display type. Taps must refresh the widget or reopen ConfigActivity with the
 * saved choices. Widget state lives in preference keys suffixed with the widget id, which the
 * tests write and read directly, while the app, preferences and screen helpers come from
 * AppTestBase.
 */
package com.quanovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.quanovio.AppTestBase;
import com.quanovio.analytics.MetadataUtils;
import com.quanovio.redflyanalytics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest extends AppTestBase {

	/**
	 * Robolectric's shadow of this service lists the alarms the widget schedules and stops
	 * returning cancelled ones, which the assertions read back.
	 */
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void updateSchedulesTheAlarmAtTheIntervalAndStartsTheServiceAndOptionsStoreTheSize() {
		// Widget 9 is marked configured with a 30-minute interval before the update broadcast, so
		// the provider has settings to schedule from.
		prefs().edit().putBoolean("widgetConfigured9", true).putInt("updateInterval9", 30).commit();
		bindWidget(9);

		new AnalyticsWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 9 }));

		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The interval is stored in minutes: 30 × 60000 ms per minute gives 1,800,000 ms between
		// alarms.
		assertEquals(30 * 60000, alarm.getIntervalMs());
		// The alarm's pending intent must carry code 1009 and the widget id, the same extras the
		// refresh test below uses to start the service directly.
		Intent refresh = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(1009, refresh.getIntExtra("UPDATE_SERVICE_CODE_KEY", 0));
		assertEquals(9, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// With a default of false, this holds only if the update actually wrote the flag.
		assertTrue(prefs().getBoolean("widgetActive9", false));
		// Besides the alarm, the update must start the service once with code 1010 and leave a
		// width of 300 for widget 9 before any size options arrive.
		Intent resize = shadowOf(app).getNextStartedService();
		assertEquals(AnalyticsWidgetUpdateService.class.getName(), resize.getComponent().getClassName());
		assertEquals(1010, resize.getIntExtra("UPDATE_SERVICE_CODE_KEY", 0));
		assertEquals(300, prefs().getInt("probableWidth9", 0));

		// A later options change must overwrite the stored size with the maximum width and height,
		// here 420 by 200.
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 420);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
		new AnalyticsWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
		assertEquals(420, prefs().getInt("probableWidth9", 0));
		assertEquals(200, prefs().getInt("probableHeight9", 0));
	}

	@Test
	public void deleteMarksTheWidgetInactiveAndCancelsItsAlarm() {
		// No interval is saved here; the test only needs some alarm to exist before the delete.
		prefs().edit().putBoolean("widgetConfigured9", true).commit();
		bindWidget(9);
		new AnalyticsWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 9 }));
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		new AnalyticsWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
		// The default of true makes this fail unless the delete actually wrote false.
		assertFalse(prefs().getBoolean("widgetActive9", true));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void refreshBuildsTheHelperFromSavedSettingsAndPutsTheChartOnTheWidget() {
		addGoogleAccount();
		// One row per display type: the type name, then two columns of four fields each (id, type,
		// data type, UI name); "none" fills the second column of the single-metric type.
		String[][] columns = {
				{ "Metric", "ga:visits", "METRIC", "INTEGER", "Visits", "none", "none", "none", "none" },
				{ "Timeline", "ga:visits", "METRIC", "INTEGER", "Visits", "ga:timeOnSite", "METRIC", "TIME", "Time on Site" },
				{ "Table", "ga:country", "DIMENSION", "STRING", "Country", "ga:visits", "METRIC", "INTEGER", "Visits" },
				{ "Pie", "ga:country", "DIMENSION", "STRING", "Country", "ga:visits", "METRIC", "INTEGER", "Visits" },
				{ "Bar", "ga:country", "DIMENSION", "STRING", "Country", "ga:visits", "METRIC", "INTEGER", "Visits" } };
		// Widget ids 1 to 5 give each display type its own suffixed preference keys, while
		// accountName is shared by all of them.
		for (int widgetId = 1; widgetId <= columns.length; widgetId++) {
			String[] report = columns[widgetId - 1];
			SharedPreferences.Editor saved = prefs().edit().putBoolean("widgetActive" + widgetId, true)
					.putString("accountName", "user@example.com").putString("profileId" + widgetId, "101")
					.putString("dateRange" + widgetId, "Last Week").putString("displayType" + widgetId, report[0])
					.putString("topTitle" + widgetId, "Alpha");
			for (int i = 0; i < 2; i++) {
				// Field f of column i sits at report[1 + 4*i + f]; for widget 2 and i = 1,
				// column_1_2 gets report[5], "ga:timeOnSite".
				saved.putString("column_" + i + "_" + widgetId, report[1 + 4 * i])
						.putString("column_type_" + i + "_" + widgetId, report[2 + 4 * i])
						.putString("column_dataType_" + i + "_" + widgetId, report[3 + 4 * i])
						.putString("column_uiName_" + i + "_" + widgetId, report[4 + 4 * i]);
			}
			saved.commit();
			bindWidget(widgetId);

			// The service is started with the code 1009 that the alarm carries, and idle() runs
			// before the widget's view is inspected.
			Robolectric.buildService(AnalyticsWidgetUpdateService.class, tap(widgetId, 1009)).create().startCommand(0, 1);
			idle();

			Bitmap chart = chart(widgetId);
			// The display type is the assertion message, so a failure names which chart broke;
			// every type must yield the same 660 by 324 bitmap.
			assertNotNull(report[0], chart);
			assertEquals(report[0], 660, chart.getWidth());
			assertEquals(report[0], 324, chart.getHeight());
		}
	}

	@Test
	public void tapRefreshesAndDoubleTapReopensTheConfigurationWithTheSavedChoices() throws Exception {
		addGoogleAccount();
		ConfigActivity screen = addWidget(5);
		// Index 1 of the accounts and index 3 of the display types are the choices the reopened
		// screen must show later: Beta Bikes and Table.
		pick(touch(screen, R.id.choice_account), 1);
		pick(touch(screen, R.id.choice_display_type), 3);
		chooseColumn(screen, R.id.choice_arg_0, "Geo Network", "Country");
		chooseColumn(screen, R.id.choice_arg_1, "Session", "Visits");
		screen.findViewById(R.id.okay_button).performClick();
		idle();
		// Pressing OK must save the configuration and mark widget 5 active before any tap is
		// simulated.
		assertTrue(prefs().getBoolean("widgetActive5", false));

		AnalyticsWidgetUpdateService service = Robolectric.buildService(AnalyticsWidgetUpdateService.class).create().get();
		// The first start with code 1011 must show the manual-update toast; after the second, with
		// start id 2, the widget must have a chart and ConfigActivity must have been started for
		// widget 5.
		service.onStartCommand(tap(5, 1011), 0, 1);
		assertEquals("Manually updating widget...", ShadowToast.getTextOfLatestToast());
		service.onStartCommand(tap(5, 1011), 0, 2);
		idle();
		assertNotNull(chart(5));

		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(5, reopen.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(reopen.getBooleanExtra("activityStartedFromWidget", false));
		// The app's process ends while the widget sits on the home screen, and the column
		// metadata that MetadataUtils caches goes with it.
		Field metadata = MetadataUtils.class.getDeclaredField("metadata");
		metadata.setAccessible(true);
		metadata.set(null, null);
		// With the cache cleared, the reopened screen must restore account, property, view,
		// display type and both columns from the saved settings alone.
		ConfigActivity again = open(reopen);
		assertEquals("Beta Bikes", text(again, R.id.choice_account));
		assertEquals("beta.example", text(again, R.id.choice_property));
		assertEquals("Beta All", text(again, R.id.choice_view));
		assertEquals("Table", text(again, R.id.choice_display_type));
		assertEquals("Country", text(again, R.id.choice_arg_0));
		assertEquals("Visits", text(again, R.id.choice_arg_1));
	}

	/**
	 * Builds an explicit service intent with the widget id and an update code, the same two extras
	 * the alarm's intent was checked for.
	 */
	private Intent tap(int widgetId, int code) {
		return new Intent(app, AnalyticsWidgetUpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
				.putExtra("UPDATE_SERVICE_CODE_KEY", code);
	}

	/**
	 * Reads the image view from Robolectric's rendering of the widget's remote views; gives null
	 * when no drawable was set, and the cast assumes the drawable is a bitmap.
	 */
	private Bitmap chart(int widgetId) {
		ImageView image = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.graphed_image);
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
