/*
 * Runnable that shows a long toast saying there are no analytics accounts, using the supplied
 * context, and then closes the configuration activity.
 */
package com.quanovio.main;

import android.content.Context;
import android.widget.Toast;

import com.quanovio.redflyanalytics.R;

class NoAccountsToastRunnable implements Runnable {

	final ConfigActivity activity;
	private final Context context;

	NoAccountsToastRunnable(ConfigActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void run() {
		Toast.makeText(context, 
				activity.getResources().getString(R.string.no_analytics_accounts), Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
