package com.cyranex.game.cn.ability.view;

import android.util.SparseArray;
import android.view.View;

/**
 * One list row and the child views looked up in it, each looked up once.
 */
public class ViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View itemView) {
	this.itemView = itemView;
    }

    public View findView(int id) {
	View view = views.get(id);
	if (view == null) {
	    view = itemView.findViewById(id);
	    views.put(id, view);
	}
	return view;
    }
}
