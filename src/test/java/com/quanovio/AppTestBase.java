package com.quanovio;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanovio.main.AnalyticsWidget;
import com.quanovio.main.ConfigActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the tests' data file for the stand-in analytics service, background work
 * run as soon as it starts (its result still comes back on the main looper), and the home
 * screen's and the user's steps.
 */
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void useTestData() {
		// Reset before every test, because some tests point this property at another file.
		System.setProperty("analytics.data", "src/test/resources/analytics-test.json");
		// Runnable::run does the background part at execute time on the caller's thread; the
		// result is still posted, so callers must idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected void addGoogleAccount() {
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
	}

	/** The home screen binds a widget id to the provider, at the size that it laid out. */
	protected void bindWidget(int widgetId) {
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// Without this permission the shadow refuses to bind and the id stays unbound.
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		widgets.bindAppWidgetIdIfAllowed(widgetId, new ComponentName(app, AnalyticsWidget.class), options);
	}

	/** The home screen adds a widget and launches its configuration screen. */
	protected ConfigActivity addWidget(int widgetId) {
		bindWidget(widgetId);
		return open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
	}

	protected static ConfigActivity open(Intent intent) {
		ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
		// Runs posted results, such as the account load's onPostExecute, before the screen is
		// returned.
		idle();
		return screen;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected SharedPreferences prefs() {
		// The file named "prefs", where the screen stores its values, e.g. dateRange7.
		return app.getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
	}

	protected static String text(Activity screen, int viewId) {
		// trim keeps surrounding whitespace in a label out of comparisons.
		return ((TextView) screen.findViewById(viewId)).getText().toString().trim();
	}

	/** Touches a view and returns the dialog that it opened. */
	protected static AlertDialog touch(Activity screen, int viewId) {
		screen.findViewById(viewId).performClick();
		idle();
		// The latest dialog shown, which is the one this click opened only if the click opened
		// one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void pick(AlertDialog dialog, int item) {
		// clickOnItem calls the dialog's item listener with this index; idle then runs any work it
		// posted.
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	protected static List<String> items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<String> items = new ArrayList<String>();
		// Each item's toString, the text its row shows.
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	/** Picks a column: its group in the first dialog, then its name in the second. */
	protected static void chooseColumn(Activity screen, int choiceViewId, String group, String name) {
		AlertDialog groups = touch(screen, choiceViewId);
		// Both the group and the name must be listed; indexOf gives -1 otherwise.
		pick(groups, items(groups).indexOf(group));
		// The group pick opened the name dialog, so it is now the latest.
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		pick(names, items(names).indexOf(name));
	}
}
