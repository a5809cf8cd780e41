/*
 * Wraps a PullToRequestBaseListAdapter as an Android BaseAdapter so that a ListView or GridView
 * can show it. Every method delegates unchanged, so counts, ids, view types and row views all come
 * from the wrapped adapter.
 */
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PullToRequestBaseAdapter extends BaseAdapter {

	private PullToRequestBaseListAdapter listAdapter;
	
	public PullToRequestBaseAdapter(PullToRequestBaseListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}
	
	/**
	 * The widget sees a new count only after notifyDataSetChanged is called on this wrapper.
	 */
	public int getCount() {
		return listAdapter.getCount();
	}

	public Object getItem(int position) {
		return listAdapter.getItem(position);
	}

	public long getItemId(int position) {
		return listAdapter.getItemId(position);
	}
	
	public int getItemViewType(int position) {
		return listAdapter.getItemViewType(position);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		return listAdapter.getView(position, convertView, parent);
	}
	
	public int getViewTypeCount() {
		return listAdapter.getViewTypeCount();
	}
	
}
