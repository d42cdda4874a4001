/*
 * Array adapter for a series list in which each row shows the text of an entry in `all` next to an
 * icon taken from the entry at the same position in `names`.
 */
package com.quanovio.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.quanovio.display.ChartSeries;
import com.quanovio.redflyanalytics.R;

class IconListAdapter extends ArrayAdapter<ChartSeries> {

	final ConfigActivity activity;
	private final ChartSeries[] items;

	IconListAdapter(ConfigActivity context,
			Context context2, int layout,
			int textViewResourceId, ChartSeries[] all, ChartSeries[] names) {
		super(context2, layout, textViewResourceId, all);

		this.activity = context;
		this.items = names;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View l = super.getView(position, convertView, parent);
        CheckedTextView t = (CheckedTextView) l.findViewById(R.id.dialog_list_item_id);
        // Reads the icon's resource id from `names[position]`, so `names` must be at least as long
        // as `all`.
        t.setCompoundDrawablesWithIntrinsicBounds(items[position].id, 0, 0, 0);
        // Converts a 5 dp gap between icon and text to whole pixels; at density 2.0 this gives 10
        // + 0.5 = 10 px.
        t.setCompoundDrawablePadding((int) (activity.getResources().getDisplayMetrics().density * 5 + 0.5f));

        return l;
    }
	
}
