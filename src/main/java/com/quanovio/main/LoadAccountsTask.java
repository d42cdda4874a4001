/*
 * Builds the activity's analytics helper in the background for the signed-in account name, fetches
 * the account tree and loads metrics and dimensions, then restores the saved selection on the UI
 * thread.
 */
package com.quanovio.main;

import android.os.AsyncTask;

import com.quanovio.analytics.AnalyticsHelper;

import java.io.IOException;

class LoadAccountsTask extends AsyncTask<Void, String, String> {

	final ConfigActivity activity;

	LoadAccountsTask(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The helper is created before the try block, so queryManager is replaced even when the
		// following calls fail.
		activity.queryManager = new AnalyticsHelper(activity.appContext, activity.plusClient.getAccountName(), true);
		try {
			activity.accountTree = activity.queryManager.getManagementHelper();
			activity.queryManager.loadMetricsAndDimensions();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(final String a) {
		activity.restoreSavedSelection();
	}
}
