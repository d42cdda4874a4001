/*
 * Saves the font size factor chosen on a seek bar when the dialog button is pressed, then redraws
 * the activity's display.
 */
package com.quanovio.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

class FontSizeClickListener implements DialogInterface.OnClickListener {

    final ConfigActivity activity;
    private final SeekBar seekBar;

	FontSizeClickListener(ConfigActivity activity,
			SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	public void onClick(DialogInterface dialog, int which) {
	    SharedPreferences.Editor editor = activity.prefs.edit();
	    // Shifts progress by 30 and scales it by 0.01, so progress 0 stores 0.3 and progress 70
	    // stores 1.0.
	    editor.putFloat("fontSizeFactor", (seekBar.getProgress() + 30) * 0.01f);
	    // commit() writes synchronously, so refreshDisplay reads the new value.
	    editor.commit();
	    activity.refreshDisplay(); 
	}
}
