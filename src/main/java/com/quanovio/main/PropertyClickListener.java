package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Forwards the chosen web property index to the activity, then closes the dialog.
 */
class PropertyClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	PropertyClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {            	
		// itemIndex counts over the current account's own properties, as the checked row does.
		activity.startPropertyLoad(itemIndex);
		dialog.dismiss();
	}
}
