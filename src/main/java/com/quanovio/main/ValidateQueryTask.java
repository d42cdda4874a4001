/*
 * Checks the query in the background. If it is valid, the widget configuration is saved and the
 * activity closes. Otherwise the validation dialog is closed and an invalid-query toast is shown.
 */
package com.quanovio.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quanovio.redflyanalytics.R;

class ValidateQueryTask extends AsyncTask<Void, String, String> {

	final ConfigActivity activity;

	ValidateQueryTask(ConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The boolean is carried to the UI thread as one of two marker strings.
		return activity.isQueryValid() ? "VALID" : "INVALID";
	}

	protected void onPostExecute(final String a) {
		activity.dismissQuietly(activity.validateDialog);
		// The dialog is always dismissed first; the config is saved and the activity finished only
		// for a valid query.
		if(a.equals("VALID")) {
			activity.saveWidgetConfig();
			activity.finish();
		} else {
			Toast.makeText(activity.appContext, 
					activity.getResources().getString(
							R.string.invalid_query),
							Toast.LENGTH_LONG).show();
		}
	}
}
