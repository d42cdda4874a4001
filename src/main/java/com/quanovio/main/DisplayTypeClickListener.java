package com.quanovio.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the picked display type under this widget's id, refreshes the display, then closes the
 * dialog.
 */
class DisplayTypeClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;

	DisplayTypeClickListener(ConfigActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {
		// The label is read back from the dialog's own list, so the stored text is what the row
		// showed.
		String displayType = ((AlertDialog) dialog).getListView().getItemAtPosition(itemIndex).toString();
		SharedPreferences.Editor editor = activity.prefs.edit();
		// The key carries the widget id, e.g. displayType7 for widget 7, so each widget keeps its
		// own type.
		editor.putString("displayType" + activity.widgetId, displayType);
		// commit writes synchronously, so the value is stored before the refresh.
		editor.commit();
		activity.refreshDisplay();
		dialog.dismiss();
	}
}
