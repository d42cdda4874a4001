/*
 * Dialog click listener with an empty onClick; clicks through it cause no action beyond what the
 * dialog itself does.
 */
package com.quanovio.main;

import android.content.DialogInterface;

class IdleClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	final ConfigActivity activity;

	IdleClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {}
}
