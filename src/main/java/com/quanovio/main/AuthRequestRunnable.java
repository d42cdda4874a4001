package com.quanovio.main;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * Opens Android's account chooser for Google accounts; its result comes back with request code
 * 1008.
 */
class AuthRequestRunnable implements Runnable {

	final ConfigActivity activity;
	@SuppressWarnings("unused")
	private final Context context;

	AuthRequestRunnable(ConfigActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		// Only accounts of type com.google are offered; with false for always-prompt, a single
		// account may be returned without a prompt.
		Intent chooser = AccountManager.newChooseAccountIntent(null, null,
				new String[] { "com.google" }, false, null, null, null, null);
		// The answer comes back through the activity's result callback under this same 1008 code.
		activity.startActivityForResult(chooser, 1008);
	}
}
