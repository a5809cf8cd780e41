/*
 * Adds the item contract of an Android adapter to PullToRequestAdatper, so that list and grid
 * subclasses supply rows that PullToRequestBaseAdapter forwards to the widget. By default every
 * item has the single view type 0.
 */
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRequestBaseListAdapter extends PullToRequestAdatper {

	public PullToRequestBaseListAdapter(PullToRequestView view) {
		super(view);
	}
	
	/** 获取总共的数量 */
	abstract public int getCount();
	
	/** 获取索引对应的项 */
	abstract public Object getItem(int position);
	
	/** 获取索引对应项的id */
	abstract public long getItemId(int position);
	
	/** 获取索引对应项的显示类型 */
	public int getItemViewType(int position) {
		return 0;
	}
	
	/** 获取显示类型的数量 */
	public int getViewTypeCount() {
		return 1;
	}
	
	/** 获取索引对应的视图 */
	abstract public View getView(int position, View convertView, ViewGroup parent);
	
}
