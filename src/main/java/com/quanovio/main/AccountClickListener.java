package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Forwards the chosen account index to the activity, then closes the dialog.
 */
class AccountClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	AccountClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {
		// itemIndex is the row in the account list; the load starts before the dialog closes.
		activity.startAccountLoad(itemIndex);
		dialog.dismiss();
	}
}
