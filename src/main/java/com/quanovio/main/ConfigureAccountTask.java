/*
 * Switches the activity's query manager to the account at the given index off the UI thread,
 * selecting that account's first web property and first profile (index 0). When it finishes, the
 * display is refreshed and the refresh dialog is dismissed.
 */
package com.quanovio.main;

import android.os.AsyncTask;

import java.io.IOException;

class ConfigureAccountTask extends AsyncTask<Void, String, String> {
	final ConfigActivity activity;
	private final int index;

	ConfigureAccountTask(ConfigActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			activity.queryManager.loadAccount(index);
			activity.queryManager.loadWebProperty(0);
			activity.queryManager.loadProfile(0);	
		} catch (IOException e1) {
			// An IOException is only printed, so onPostExecute still runs and refreshes with
			// whatever state the loads reached.
			e1.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(final String a) {
		activity.refreshDisplay();
		activity.refreshDialog.dismiss();
	}
}
