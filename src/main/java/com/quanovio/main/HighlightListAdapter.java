/*
 * List adapter that wraps a dialog's own adapter and passes every data and observer call straight
 * through. It changes only how rows look and whether they can be clicked. The row at selectedIndex
 * is shown grey and disabled, and the row at checkedIndex is marked checked in the list.
 */
package com.quanovio.main;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

class HighlightListAdapter implements ListAdapter {
	final HighlightOnShowListener owner;
	private final ListAdapter adapter;
	private final int selectedIndex;
	private final int checkedIndex;

	HighlightListAdapter(HighlightOnShowListener highlightOnShowListener,
			ListAdapter a, int selectedIndex2, int checkedIndex) {
		this.owner = highlightOnShowListener;
		this.adapter = a;
        this.selectedIndex = selectedIndex2;
		this.checkedIndex = checkedIndex;
	}

    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    public int getCount() {
        return adapter.getCount();
    }

    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    /**
     * Colours are set on every call, including the non-selected case, because convertView may be a
     * recycled row that was grey before.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = adapter.getView(position, convertView, parent);
        if(position == selectedIndex) v.setBackgroundColor(Color.GRAY);
        else v.setBackgroundColor(Color.WHITE);
        // Assumes the wrapped adapter's row view is itself a TextView; any other view type fails
        // this cast.
        TextView tv = (TextView) v;

        if(position == selectedIndex) tv.setTextColor(Color.DKGRAY);
        else tv.setTextColor(Color.BLACK);
        tv.setTextSize(22);

        // Checks the row through the parent, which is assumed to be a ListView, so the check state
        // follows checkedIndex when rows are drawn. If selectedIndex and checkedIndex are equal,
        // that row is both checked and disabled.
        if(checkedIndex == position)
        	((ListView) parent).setItemChecked(position, true);
        
        return v;
    }

    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * Makes the selected row unclickable; all other rows keep the wrapped adapter's answer.
     */
    public boolean isEnabled(int position) {
        if(position == selectedIndex)
            return false;
        else
            return adapter.isEnabled(position);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
