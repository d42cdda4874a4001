/*
 * Stores the update interval chosen on a seek bar for this widget when the dialog button is
 * pressed, then refreshes the display.
 */
package com.quanovio.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

class UpdateIntervalClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;
	private final SeekBar seekBar;

	UpdateIntervalClickListener(ConfigActivity activity,
			SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		// The key includes the widget id, so each widget keeps its own interval. Progress 0 stores
		// 10 and progress 50 stores 60.
		editor.putInt("updateInterval" + activity.widgetId,
				seekBar.getProgress() + 10);
		editor.commit();
		activity.refreshDisplay();
	}
}
