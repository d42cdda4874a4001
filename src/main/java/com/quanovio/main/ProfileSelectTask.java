package com.quanovio.main;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Loads the chosen profile of the current web property off the main thread.
 */
class ProfileSelectTask extends AsyncTask<Void, String, String> {
	final ConfigActivity activity;
	private final int index;

	ProfileSelectTask(ConfigActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			activity.queryManager.loadProfile(index);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(final String a) {
		activity.refreshDisplay();
		activity.refreshDialog.dismiss();
	}
}
