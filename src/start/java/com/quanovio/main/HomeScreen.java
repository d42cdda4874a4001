package com.quanovio.main;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanovio.redflyanalytics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, run by Robolectric: does the home screen's part when a user adds the widget
 * (a Google account on the device, a widget id bound to AnalyticsWidget, ConfigActivity launched
 * with that id), runs the main looper until the accounts have loaded, and prints what the
 * configuration screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	@Test
	public void addWidget() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// With a Google account already on the device, the screen loads accounts and does not open
		// the chooser.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));

		// The id that the home screen's widget host allocated, bound at the size it laid out.
		int widgetId = 1;
		Bundle options = new Bundle();
		// Launchers report the widget's size in dp as a minimum and maximum for each dimension.
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		shadowOf(widgets).setAllowedToBindAppWidgets(true);
		// Without the shadow's bind permission, bindAppWidgetIdIfAllowed refuses and the id stays
		// unbound.
		widgets.bindAppWidgetIdIfAllowed(widgetId, new ComponentName(app, AnalyticsWidget.class), options);

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setComponent(new ComponentName(app, ConfigActivity.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// setup runs create, start, resume and makes the window visible, so the account load has
		// already begun.
		ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class, configure).setup().get();

		View spinner = screen.findViewById(R.id.spinner_account);
		// Polls in 20 ms steps for up to 30000 ms of sleep; idle runs queued main-looper work,
		// such as a finished task's onPostExecute.
		for (int waited = 0; spinner.getVisibility() == View.VISIBLE && waited < 30000; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A spinner still visible after the wait means nothing past this line is printed.
		if (spinner.getVisibility() == View.VISIBLE) {
			System.out.println("The accounts did not load.");
			return;
		}
		print(screen, "Account", R.id.choice_account);
		print(screen, "Property", R.id.choice_property);
		print(screen, "View", R.id.choice_view);
		print(screen, "Date range", R.id.choice_daterange);
		print(screen, "Display type", R.id.choice_display_type);
		print(screen, "Update interval", R.id.choice_update_interval);
	}

	private static void print(ConfigActivity screen, String label, int viewId) {
		System.out.println(label + ": " + ((TextView) screen.findViewById(viewId)).getText().toString().trim());
	}
}
