package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Forwards the chosen argument index to the activity, then closes the dialog.
 */
class AltItemClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	AltItemClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {
		activity.startArgumentLoad(itemIndex);
		dialog.dismiss();
	}
}
