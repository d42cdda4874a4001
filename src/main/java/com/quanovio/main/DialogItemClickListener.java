package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Forwards the chosen dimension index to the activity, then closes the dialog.
 */
class DialogItemClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	DialogItemClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {            	
		activity.startDimensionColumnLoad(itemIndex);
		dialog.dismiss();
	}
}
