/*
 * Array adapter for the chart-series choice list. The text of each row comes from the `all` array
 * through ArrayAdapter, and an icon for the same row comes from the `types` array, so both arrays
 * must line up by position.
 */
package com.quanovio.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.quanovio.display.ChartSeries;
import com.quanovio.redflyanalytics.R;

class DrawableListAdapter extends ArrayAdapter<ChartSeries> {
	final ConfigActivity activity;
	private final ChartSeries[] items;

	DrawableListAdapter(ConfigActivity context,
			Context context2, int layout,
			int textViewResourceId, ChartSeries[] all, ChartSeries[] types) {
		super(context2, layout, textViewResourceId, all);

		this.activity = context;
		this.items = types;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
        CheckedTextView t = (CheckedTextView) v.findViewById(R.id.dialog_list_item_id);
        // The series `id` is used as the left drawable's resource id. `types` must have at least
        // as many entries as `all`, or this index goes out of bounds.
        t.setCompoundDrawablesWithIntrinsicBounds(items[position].id, 0, 0, 0);
        // Converts 5 dp to pixels with rounding; for example, density 1.5 gives 7.5 + 0.5 = 8 px.
        t.setCompoundDrawablePadding((int) (activity.getResources().getDisplayMetrics().density * 5 + 0.5f));
        return v;
    }
}
