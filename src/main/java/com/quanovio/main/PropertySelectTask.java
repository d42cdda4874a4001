/*
 * Selects the web property at the given index off the UI thread along with that property's first
 * profile. It then refreshes the display and dismisses the refresh dialog.
 */
package com.quanovio.main;

import android.os.AsyncTask;

import java.io.IOException;

class PropertySelectTask extends AsyncTask<Void, String, String> {
	final ConfigActivity activity;
	private final int index;

	PropertySelectTask(ConfigActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			activity.queryManager.loadWebProperty(index);
			// Always falls back to profile 0 after a property change.
			activity.queryManager.loadProfile(0);
		} catch (IOException e) {
			// Failures are only printed; the display still refreshes afterwards.
			e.printStackTrace();
		}
		return null;
	}
	
	protected void onPostExecute(final String a) {
		activity.refreshDisplay();
		activity.refreshDialog.dismiss();
	}
}
