/*
 * Drives ConfigActivity the way the home screen and a user would: add a widget, touch a choice,
 * pick in the dialog, then read the screen's texts and the stored preferences. Per-widget settings
 * are stored under keys ending in the widget id, here 7, while the account name, height factor and
 * font factor use bare keys. The ok button saves only once the required column is set and the
 * query gets data. It then broadcasts an update to AnalyticsWidget, returns RESULT_OK with the
 * widget id and finishes.
 */
package com.quanovio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.quanovio.AppTestBase;
import com.quanovio.redflyanalytics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest extends AppTestBase {

	@Test
	public void addingWidgetSignsInAndShowsFirstAccountPropertyAndView() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);

		assertEquals("Alpha Books", text(screen, R.id.choice_account));
		assertEquals("alpha.example", text(screen, R.id.choice_property));
		assertEquals("Alpha All", text(screen, R.id.choice_view));
		assertEquals("Alpha Books", text(screen, R.id.edit_title));
		assertEquals(View.GONE, screen.findViewById(R.id.spinner_account).getVisibility());
		// The account name is stored under a bare key, not under the widget id.
		assertEquals("user@example.com", prefs().getString("accountName", null));
	}

	@Test
	public void signInRequiredOpensAccountChooserAndLoadsAccountsAfterIt() {
		bindWidget(7);
		ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup();
		idle();
		ConfigActivity screen = controller.get();
		IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1008, chooser.requestCode);
		// The chooser is limited to Google accounts.
		assertArrayEquals(new String[] { "com.google" }, chooser.intent.getStringArrayExtra("allowableAccountTypes"));
		assertEquals("", text(screen, R.id.choice_account));

		// The chooser covers the screen, which stops but stays for the chooser's answer.
		controller.pause().stop();
		// Stopping under the chooser must not finish the screen, or the chooser's result would
		// have nothing to return to.
		assertFalse(screen.isFinishing());
		// The account appears while the chooser is open, so the reload after the result finds it.
		addGoogleAccount();
		// The lifecycle order is restart, then the result, then resume, so onActivityResult runs
		// before the screen resumes.
		controller.restart();
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
		controller.resume();
		idle();
		assertEquals("Alpha Books", text(screen, R.id.choice_account));
	}

	@Test
	public void accountPropertyAndViewDialogsCheckTheCurrentOneAndLoadThePick() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);

		AlertDialog properties = touch(screen, R.id.choice_property);
		assertEquals(Arrays.asList("alpha.example", "blog.alpha.example"), items(properties));
		// The dialog checks the row of the property in use, here the first one.
		assertEquals(0, properties.getListView().getCheckedItemPosition());
		pick(properties, 1);
		assertEquals("blog.alpha.example", text(screen, R.id.choice_property));
		// Picking a property also loads its first view.
		assertEquals("Alpha Blog", text(screen, R.id.choice_view));
		// The row counts over this property's own views, not the whole list.
		assertEquals(0, touch(screen, R.id.choice_view).getListView().getCheckedItemPosition());

		AlertDialog accounts = touch(screen, R.id.choice_account);
		assertEquals(0, accounts.getListView().getCheckedItemPosition());
		// Picking another account reloads its first property and that property's first view.
		pick(accounts, 1);
		assertEquals("Beta Bikes", text(screen, R.id.choice_account));
		assertEquals("beta.example", text(screen, R.id.choice_property));
		assertEquals("Beta All", text(screen, R.id.choice_view));
		assertEquals(1, touch(screen, R.id.choice_account).getListView().getCheckedItemPosition());
		// The row counts over this account's own properties.
		assertEquals(0, touch(screen, R.id.choice_property).getListView().getCheckedItemPosition());

		pick(touch(screen, R.id.choice_account), 0);
		// After the account is picked again, view 1 is Alpha Shop under the first property.
		pick(touch(screen, R.id.choice_view), 1);
		assertEquals("alpha.example", text(screen, R.id.choice_property));
		assertEquals("Alpha Shop", text(screen, R.id.choice_view));
		assertEquals(1, touch(screen, R.id.choice_view).getListView().getCheckedItemPosition());
	}

	@Test
	public void dateRangeAndDisplayTypeDialogsStoreThePickUnderTheWidget() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);

		AlertDialog ranges = touch(screen, R.id.choice_daterange);
		// The default range is checked at row 2; picking row 3 stores Last Month under dateRange
		// plus the widget id.
		assertEquals(2, ranges.getListView().getCheckedItemPosition());
		pick(ranges, 3);
		assertEquals("Last Month", text(screen, R.id.choice_daterange));
		assertEquals("Last Month", prefs().getString("dateRange7", null));

		AlertDialog types = touch(screen, R.id.choice_display_type);
		assertEquals(Arrays.asList("Metric", "Timeline", "Geomap", "Table", "Pie", "Bar"), items(types));
		// Timeline is checked by default, and Geomap's row is disabled while Pie's row can be
		// picked.
		assertEquals(1, types.getListView().getCheckedItemPosition());
		assertFalse(types.getListView().getAdapter().isEnabled(2));
		assertTrue(types.getListView().getAdapter().isEnabled(4));
		pick(types, 4);
		assertEquals("Pie", text(screen, R.id.choice_display_type));
		assertEquals("Pie", prefs().getString("displayType7", null));
		// The first column's prompt changes with the display type.
		assertEquals("Create a pie chart showing dimension:", text(screen, R.id.title_arg_0));
	}

	@Test
	public void columnsArePickedByGroupThenNameAndTheOptionalOneCleared() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);

		AlertDialog groups = touch(screen, R.id.choice_arg_0);
		// The first dialog is titled Group and lists the metric groups; a group picked there opens
		// a dialog titled Metric.
		assertEquals("Group", shadowOf(groups).getTitle().toString());
		assertEquals(Arrays.asList("Session", "Goals", "Visitor"), items(groups));
		pick(groups, 0);
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Metric", shadowOf(names).getTitle().toString());
		// The Metric dialog lists calculated metrics too, so Bounce Rate follows Visits and Time
		// on Site.
		assertEquals(Arrays.asList("Visits", "Time on Site", "Bounce Rate"), items(names));
		pick(names, 0);
		assertEquals("Visits", text(screen, R.id.choice_arg_0));
		// Setting the first column reveals the optional second one.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.choice_arg_1).getVisibility());

		// A group of calculated metrics alone still lists them.
		chooseColumn(screen, R.id.choice_arg_1, "Visitor", "% New Visits");
		assertEquals("% New Visits", text(screen, R.id.choice_arg_1));
		// The extra icon appears once the optional column has a value.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.icon_arg_1_extra_1).getVisibility());

		// Touching the extra icon clears the column back to its prompt and hides the icon again.
		screen.findViewById(R.id.icon_arg_1_extra_1).performClick();
		assertEquals("Touch to choose", text(screen, R.id.choice_arg_1));
		assertEquals(View.GONE, screen.findViewById(R.id.icon_arg_1_extra_1).getVisibility());
	}

	@Test
	public void pieAndBarListDimensionGroupsFirstThenMetricGroups() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);
		// Row 5 is Bar.
		pick(touch(screen, R.id.choice_display_type), 5);

		AlertDialog groups = touch(screen, R.id.choice_arg_0);
		// For Bar, the first column lists dimension groups, and its second dialog is titled
		// Dimension.
		assertEquals(Arrays.asList("Visitor", "Geo Network", "Time"), items(groups));
		pick(groups, 1);
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dimension", shadowOf(names).getTitle().toString());
		pick(names, 0);
		assertEquals("Country", text(screen, R.id.choice_arg_0));
		// The second column then lists metric groups.
		assertEquals(Arrays.asList("Session", "Goals", "Visitor"), items(touch(screen, R.id.choice_arg_1)));
	}

	@Test
	public void intervalHeightAndFontSizeDialogsStoreTheirValues() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);

		AlertDialog interval = touch(screen, R.id.choice_update_interval);
		// The interval bar starts at progress 80, and progress 20 is stored as 30 minutes, so
		// progress and minutes are on different scales.
		assertEquals(80, seekBar(interval).getProgress());
		seekBar(interval).setProgress(20);
		okay(interval);
		assertEquals(30, prefs().getInt("updateInterval7", 0));
		assertEquals("30 minutes", text(screen, R.id.choice_update_interval));
		// Reopened, it shows the stored interval.
		assertEquals(20, seekBar(touch(screen, R.id.choice_update_interval)).getProgress());

		AlertDialog height = touch(screen, R.id.adjust_button);
		// The height bar starts at 11, and progress 5 is stored as factor 6 under a bare key.
		assertEquals(11, seekBar(height).getProgress());
		seekBar(height).setProgress(5);
		okay(height);
		assertEquals(6f, prefs().getFloat("heightAdjustmentFactor", 0), 0);

		AlertDialog font = touch(screen, R.id.font_size_button);
		// The font bar starts at 70, and progress 100 is stored as factor 1.3 under a bare key.
		assertEquals(70, seekBar(font).getProgress());
		seekBar(font).setProgress(100);
		okay(font);
		assertEquals(1.3f, prefs().getFloat("fontSizeFactor", 0), 0.0001f);
	}

	@Test
	public void okNeedsTheRequiredColumnThenSavesTheWidgetAndFinishes() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);

		// With no column chosen, ok shows the no-metrics toast and keeps the screen open.
		screen.findViewById(R.id.okay_button).performClick();
		idle();
		assertEquals(app.getString(R.string.no_metrics), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		chooseColumn(screen, R.id.choice_arg_0, "Session", "Visits");
		screen.findViewById(R.id.okay_button).performClick();
		idle();

		// Every setting is stored under its key plus the widget id, and an unset column is stored
		// as "none".
		assertTrue(prefs().getBoolean("widgetConfigured7", false));
		assertEquals("101", prefs().getString("profileId7", null));
		assertEquals("10", prefs().getString("accountId7", null));
		assertEquals("UA-10-1", prefs().getString("propertyId7", null));
		assertEquals("Alpha Books", prefs().getString("topTitle7", null));
		assertEquals("ga:visits", prefs().getString("column_0_7", null));
		assertEquals("METRIC", prefs().getString("column_type_0_7", null));
		assertEquals("INTEGER", prefs().getString("column_dataType_0_7", null));
		assertEquals("Visits", prefs().getString("column_uiName_0_7", null));
		assertEquals("none", prefs().getString("column_1_7", null));
		// The update broadcast goes to AnalyticsWidget for only this widget id.
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		assertEquals(AnalyticsWidget.class.getName(), update.getComponent().getClassName());
		assertArrayEquals(new int[] { 7 }, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		// The result returns RESULT_OK with the widget id, and then the screen finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void okWithAQueryThatGetsNoDataGivesInvalidQueryAndKeepsTheScreen() {
		addGoogleAccount();
		ConfigActivity screen = addWidget(7);
		// View 1 is view 102, which has no rows, and row 0 of the type list is Metric.
		pick(touch(screen, R.id.choice_view), 1);
		pick(touch(screen, R.id.choice_display_type), 0);
		chooseColumn(screen, R.id.choice_arg_0, "Session", "Visits");

		screen.findViewById(R.id.okay_button).performClick();
		idle();
		// A query that gets no data shows the invalid-query toast, stores nothing and leaves the
		// result cancelled.
		assertEquals(app.getString(R.string.invalid_query), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("widgetConfigured7", false));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void noAccountsOrNoNetworkToastsAndFinishes() throws Exception {
		addGoogleAccount();
		// A data file with no accounts, columns or rows makes the account load find nothing.
		File empty = File.createTempFile("no-accounts", ".json");
		Files.write(empty.toPath(), "{\"accounts\":[],\"columns\":[],\"rows\":[]}".getBytes("UTF-8"));
		System.setProperty("analytics.data", empty.getPath());
		ConfigActivity screen = addWidget(7);
		// With no accounts, the screen toasts and finishes.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.no_analytics_accounts)));
		assertTrue(screen.isFinishing());

		// With no active network, a fresh widget id 8 also toasts and finishes.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen = addWidget(8);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.no_internet)));
		assertTrue(screen.isFinishing());
	}

	/**
	 * The seek bar is the first child of the dialog's linear layout.
	 */
	private static SeekBar seekBar(AlertDialog dialog) {
		return (SeekBar) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
	}

	/**
	 * Presses the positive button, then runs the main looper so that the stored value lands before
	 * the checks.
	 */
	private static void okay(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
