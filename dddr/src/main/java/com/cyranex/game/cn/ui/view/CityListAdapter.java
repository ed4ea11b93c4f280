/*
 * One flat list holds city names and section letters alike. sectionPositions marks which indexes
 * are letters, and every type, enabled and header decision looks an index up in it. Rows are
 * TextViews built in code and styled once per type. As a scroll listener it passes the first
 * visible position to PinnedHeaderListView.configureHeaderView, which calls getPinnedHeaderState
 * and configurePinnedHeader back here.
 */
package com.cyranex.game.cn.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * City names with their section letters between them. The letter rows are not clickable; while
 * scrolling it keeps the list's pinned header on the current section.
 */
public class CityListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
	PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * View type ids must stay below getViewTypeCount's 2 so the list recycles each kind
     * separately.
     */
    private static final int TYPE_CITY = 0;
    private static final int TYPE_SECTION = 1;

    private final Context context;
    private final ArrayList<String> items;
    private final ArrayList<Integer> sectionPositions;

    public CityListAdapter(Context context, ArrayList<String> items, ArrayList<Integer> sectionPositions) {
	this.context = context;
	this.items = items;
	this.sectionPositions = sectionPositions;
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

    @Override
    public int getViewTypeCount() {
	return 2;
    }

    @Override
    public int getItemViewType(int position) {
	// contains is a linear scan, so each call costs time in proportion to the number of sections.
	return sectionPositions.contains(position) ? TYPE_SECTION : TYPE_CITY;
    }

    @Override
    public boolean isEnabled(int position) {
	return getItemViewType(position) == TYPE_CITY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// The list recycles views only within one view type, so a reused row already has the right
	// padding and colors and only its text changes.
	TextView row = (TextView) convertView;
	boolean section = getItemViewType(position) == TYPE_SECTION;
	if (row == null) {
	    float density = context.getResources().getDisplayMetrics().density;
	    row = new TextView(context);
	    // Padding in dp scaled to pixels: at density 2 a letter row gets 8 px top and bottom and a
	    // city row 24 px, and both get 24 px at the sides.
	    int padding = (int) ((section ? 4 : 12) * density);
	    row.setPadding((int) (12 * density), padding, (int) (12 * density), padding);
	    row.setTextColor(section ? Color.WHITE : Color.BLACK);
	    row.setBackgroundColor(section ? Color.GRAY : Color.WHITE);
	}
	row.setText(items.get(position));
	return row;
    }

    /** The index of the section letter that position falls under, -1 before the first. */
    private int sectionOf(int position) {
	// Keeps the last section not after position, which assumes sectionPositions is in ascending
	// order; for example sections at 0, 5 and 9 with position 7 give 5.
	int found = -1;
	for (Integer sectionPosition : sectionPositions) {
	    if (sectionPosition <= position) {
		found = sectionPosition;
	    }
	}
	return found;
    }

    @Override
    public int getPinnedHeaderState(int position) {
	// No header before the first section letter or on an empty list.
	if (position < 0 || items.isEmpty() || sectionOf(position) < 0) {
	    return PINNED_HEADER_GONE;
	}
	// The next row is a letter, so it pushes the header up; for example, with sections at 0 and 5,
	// position 4 gives PUSHED_UP and position 3 gives VISIBLE.
	if (sectionPositions.contains(position + 1)) {
	    return PINNED_HEADER_PUSHED_UP;
	}
	return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
	TextView text = PinnedHeaderListView.findText(header);
	int section = sectionOf(position);
	if (text != null && section >= 0) {
	    // The header repeats the letter row's own text.
	    text.setText(items.get(section));
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	// Other lists are ignored; only a PinnedHeaderListView gets its header moved.
	if (view instanceof PinnedHeaderListView) {
	    ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}
    }

    /**
     * Nothing to do here, because the header follows positions only.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
