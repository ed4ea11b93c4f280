package com.cyranex.game.cn.ability.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows all come from one layout; subclasses fill a row in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> items;
    private final int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
	this.mContext = context;
	this.items = items == null ? new ArrayList<T>() : items;
	this.layoutId = layoutId;
    }

    /** Shows these items (the list is kept, not copied); call notifyDataSetChanged after. */
    public void setItems(List<T> items) {
	this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
	return items.size();
    }

    @Override
    public Object getItem(int position) {
	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
	    holder = new ViewHolder(convertView);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	bindView(holder, (T) getItem(position));
	return convertView;
    }

    /** Fills one row with the item. */
    public abstract void bindView(ViewHolder holder, T item);
}
