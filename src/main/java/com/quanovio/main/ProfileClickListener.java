package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Forwards the chosen view index to the activity, then closes the dialog.
 */
class ProfileClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	ProfileClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {
		// itemIndex counts over the current property's own views, not over the whole list.
		activity.startProfileLoad(itemIndex);
		dialog.dismiss();
	}
}
