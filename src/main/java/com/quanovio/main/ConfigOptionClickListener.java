package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Forwards the chosen view index to the activity, then closes the dialog.
 */
class ConfigOptionClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	ConfigOptionClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {
		activity.startMetricColumnLoad(itemIndex);
		dialog.dismiss();
	}
}
