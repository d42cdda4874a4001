/*
 * Dialog click listener that ignores every click; it holds the activity but takes no action.
 */
package com.quanovio.main;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	final ConfigActivity activity;

	EmptyClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
