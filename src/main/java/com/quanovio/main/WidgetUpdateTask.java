/*
 * Refreshes a widget that already has a helper: on a background thread it asks that helper for new
 * data with the report's settings, then redraws the widget on the main thread.
 */
package com.quanovio.main;

import android.os.AsyncTask;

import com.quanovio.analytics.ReportSettings;

/**
 * Fetches fresh data into the widget's analytics helper off the main thread, then draws the widget.
 */
class WidgetUpdateTask extends AsyncTask<Void, String, String> {
	final AnalyticsWidgetUpdateService service;
	private final int widgetId;
	private final ReportSettings report;

	WidgetUpdateTask(AnalyticsWidgetUpdateService service, int widgetId, ReportSettings report) {
		this.service = service;
		this.widgetId = widgetId;
		this.report = report;
	}

	@Override
	protected String doInBackground(Void... params) {
		// A helper must already be stored under this id, as WidgetSaveTask does; fetchData's
		// boolean result is not used here.
		service.analyticsHelpers.get("" + widgetId).fetchData(report.profileId, report.dateRange,
				report.displayType, report.columnIds, report.columnUiNames, report.columnTypes);
		return null;
	}

	protected void onPostExecute(final String a) {
		service.updateWidgetSafely(report);
	}
}
