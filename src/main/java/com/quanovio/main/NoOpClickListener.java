package com.quanovio.main;

import android.content.DialogInterface;

/**
 * Positive or neutral button that only lets the dialog close.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	final ConfigActivity activity;

	NoOpClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {}
}
