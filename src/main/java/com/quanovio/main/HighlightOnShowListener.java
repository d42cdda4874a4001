/*
 * Restyles a list dialog once it is shown. The listener takes the adapter the dialog installed in
 * its ListView and swaps in a HighlightListAdapter around it, passing the selected and checked row
 * indexes along.
 */
package com.quanovio.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

class HighlightOnShowListener implements DialogInterface.OnShowListener {
	final ConfigActivity activity;

    private final int selectedIndex;
	private final int checkedIndex;
	
    HighlightOnShowListener(ConfigActivity activity, int selectedIndex, int checkedIndex) {
		this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.checkedIndex = checkedIndex;
    }

    public void onShow(DialogInterface arg) {           
        // Only works for AlertDialog instances; any other DialogInterface throws
        // ClassCastException here.
        AlertDialog dialog = (AlertDialog) arg;
        ListView lv = dialog.getListView();

        // The dialog's existing adapter stays the data source, so only row styling and enabled
        // state change.
        ListAdapter a = lv.getAdapter();
        lv.setAdapter(new HighlightListAdapter(this, a, selectedIndex, checkedIndex));
    }

}
