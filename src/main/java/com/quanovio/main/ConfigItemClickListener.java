package com.quanovio.main;

import android.content.DialogInterface;

import com.quanovio.analytics.MetadataUtils;

import java.util.List;

/**
 * The column chooser's two steps: a picked group opens a dialog of that group's metric or
 * dimension names, titled with the message; a picked name there sets the column.
 */
class ConfigItemClickListener implements DialogInterface.OnClickListener {
	final ConfigActivity activity;
	private final String title;
	private final String message;
	private final List<String> choices;
	private final int columnIndex;

	ConfigItemClickListener(ConfigActivity activity, String title, String message,
			List<String> choices, int columnIndex) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.choices = choices;
		this.columnIndex = columnIndex;
	}

	public void onClick(DialogInterface dialog, int itemIndex) {
		String choice = choices.get(itemIndex);
		// One listener serves both steps and the title tells them apart, so a group dialog must be
		// titled exactly "Group".
		if (title.equals("Group")) {
			// Calculated metrics count, as getGroupNames counts them, so a listed group is never
			// empty.
			List<String> names = message.equals("Metric")
					? MetadataUtils.getMetricNames(activity.queryManager.getAnalytics(), choice, true)
					: MetadataUtils.getDimensionNames(activity.queryManager.getAnalytics(), choice);
			// The name dialog is titled with message too, so its picks take the else branch unless
			// message is "Group".
			activity.showChoiceDialog(names, message, message, columnIndex);
		}
		else {
			// itemIndex counts over choices, the list this dialog was built from.
			activity.queryManager.setColumn(MetadataUtils.getColumnByUiName(choice), columnIndex);
			activity.refreshDisplay();
		}
		dialog.dismiss();
	}
}
