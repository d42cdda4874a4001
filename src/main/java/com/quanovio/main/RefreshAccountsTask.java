/*
 * Reloads metrics and dimensions through the existing query manager in the background, then
 * dismisses the refresh dialog.
 */
package com.quanovio.main;

import android.os.AsyncTask;

import java.io.IOException;

class RefreshAccountsTask extends AsyncTask<Void, String, String>{
	final ConfigActivity activity;

	RefreshAccountsTask(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Requires queryManager to be set already.
			activity.queryManager.loadMetricsAndDimensions();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(final String a) {
		// Dismisses through dismissQuietly rather than calling dismiss directly.
		activity.dismissQuietly(activity.refreshDialog);
	}
}
