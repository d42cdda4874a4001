/*
 * Makes a fresh analytics helper from a report's saved settings on a background thread, stores it
 * in the service's helper map under the widget id, and then redraws the widget on the main thread.
 */
package com.quanovio.main;

import android.os.AsyncTask;

import com.quanovio.analytics.AnalyticsHelper;
import com.quanovio.analytics.ReportSettings;

/**
 * Builds the widget's analytics helper from its saved settings off the main thread, then draws the
 * widget.
 */
class WidgetSaveTask extends AsyncTask<Void, String, String> {
	final AnalyticsWidgetUpdateService service;
	private final int widgetId;
	private final ReportSettings report;

	WidgetSaveTask(AnalyticsWidgetUpdateService service, int widgetId, ReportSettings report) {
		this.service = service;
		this.widgetId = widgetId;
		this.report = report;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The key is the id as text, the same form that WidgetUpdateTask uses to look this helper
		// up.
		service.analyticsHelpers.put("" + widgetId, new AnalyticsHelper(service.appContext, report.accountName,
				report.profileId, report.dateRange, report.displayType, report.columnIds, report.columnUiNames,
				report.columnTypes));
		return null;
	}

	protected void onPostExecute(final String a) {
		service.updateWidgetSafely(report);
	}
}
