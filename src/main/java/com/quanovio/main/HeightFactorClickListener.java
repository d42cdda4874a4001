/*
 * Saves the height adjustment factor chosen on a seek bar when the dialog button is pressed, then
 * redraws the display.
 */
package com.quanovio.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

class HeightFactorClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;
	private final SeekBar seekBar;

	HeightFactorClickListener(ConfigActivity activity,
			SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	public void onClick(DialogInterface dialog, int which) {
	    SharedPreferences.Editor editor = activity.prefs.edit();
	    // Adds 1 so the factor is never zero: progress 0 stores 1.0 and progress 4 stores 5.0.
	    editor.putFloat("heightAdjustmentFactor", seekBar.getProgress() + 1);
	    editor.commit();
	    activity.refreshDisplay();
	}
}
