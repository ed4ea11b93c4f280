/*
 * The three extra views come in through setters, are measured in onMeasure, placed in onLayout and
 * painted after the rows in dispatchDraw, each gated by its visible flag. configureHeaderView asks
 * a PinnedHeaderAdapter for a state at the first visible position. For the visible and pushed-up
 * states it lets the adapter fill the header and then places it. Touches within the index bar's x
 * span are intercepted and handed to the bar, which calls showPreview and hidePreview back.
 */
package com.cyranex.game.cn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that keeps the current section's header pinned at its top, draws an index bar down
 * its right edge and, while the bar is touched, a preview of the touched section in its middle.
 * The three views are drawn by this list, not added as children.
 */
public class PinnedHeaderListView extends ListView {

    /** What the adapter says about the pinned header at a first visible position. */
    public interface PinnedHeaderAdapter {
	/**
	 * configureHeaderView handles only these three values and leaves headerVisible unchanged for
	 * any other.
	 */
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * position is the list's first visible position.
	 */
	int getPinnedHeaderState(int position);

	/**
	 * Fills the header for that position before the list places it.
	 */
	void configurePinnedHeader(View header, int position);
    }

    private View headerView;
    /**
     * Set only by configureHeaderView, and dispatchDraw draws the header only while it is true.
     */
    private boolean headerVisible;
    private IndexBarView indexBarView;
    /**
     * One flag gates both drawing the bar and routing touches to it.
     */
    private boolean indexBarVisible = true;
    private View previewView;
    private boolean previewVisible;

    public PinnedHeaderListView(Context context) {
	super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
	// Each setter requests layout so the new view is measured and placed before it is drawn.
	headerView = view;
	requestLayout();
    }

    public void setIndexBarView(IndexBarView view) {
	indexBarView = view;
	requestLayout();
    }

    public void setPreviewView(View view) {
	previewView = view;
	requestLayout();
    }

    public void setIndexBarVisibility(boolean visible) {
	indexBarVisible = visible;
	invalidate();
    }

    /** Shows the preview with this text (the index bar calls it while touched). */
    void showPreview(String text) {
	if (previewView == null) {
	    return;
	}
	TextView textView = findText(previewView);
	if (textView != null) {
	    textView.setText(text);
	    // Measured again because new text can change its size, bounded by the list's current size,
	    // then centered anew.
	    measureChild(previewView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
		    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	    layoutPreview();
	}
	// Also made visible when the preview has no TextView, as last laid out.
	previewVisible = true;
	invalidate();
    }

    void hidePreview() {
	previewVisible = false;
	invalidate();
    }

    /** The first TextView of a view tree (the view itself when it is one), or null. */
    static TextView findText(View view) {
	// Depth-first in child order; for example a layout holding an icon and then a label returns
	// the label.
	if (view instanceof TextView) {
	    return (TextView) view;
	}
	if (view instanceof android.view.ViewGroup) {
	    android.view.ViewGroup group = (android.view.ViewGroup) view;
	    for (int i = 0; i < group.getChildCount(); i++) {
		TextView found = findText(group.getChildAt(i));
		if (found != null) {
		    return found;
		}
	    }
	}
	return null;
    }

    /** Puts the pinned header in step with the first visible position (the adapter calls it on scroll). */
    public void configureHeaderView(int position) {
	ListAdapter adapter = getAdapter();
	if (headerView == null || !(adapter instanceof PinnedHeaderAdapter)) {
	    return;
	}
	PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
	switch (pinned.getPinnedHeaderState(position)) {
	case PinnedHeaderAdapter.PINNED_HEADER_GONE:
	    headerVisible = false;
	    break;
	case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
	    pinned.configurePinnedHeader(headerView, position);
	    // A visible header sits at the top edge at its measured size.
	    headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
	    headerVisible = true;
	    break;
	case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
	    pinned.configurePinnedHeader(headerView, position);
	    View first = getChildAt(0);
	    // Bottom of the first visible row; with no row it falls back to the header height, which
	    // leaves the header at the top.
	    int bottom = first == null ? headerView.getMeasuredHeight() : first.getBottom();
	    int height = headerView.getMeasuredHeight();
	    // When the first row ends above the header's bottom, the header slides up by the gap; for
	    // example a 40 px header and a row bottom of 25 give top -15, so it spans -15 to 25.
	    int top = bottom < height ? bottom - height : 0;
	    headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
	    headerVisible = true;
	    break;
	}
	// Redraws in every case, since dispatchDraw reads headerVisible.
	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// ListView measures itself first, so getMeasuredWidth and getMeasuredHeight below hold the
	// list's own size.
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	if (headerView != null) {
	    measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
	}
	if (indexBarView != null) {
	    // The bar gets exactly the list's height and at most its width, and IndexBarView.onMeasure
	    // then picks its own width.
	    measureChild(indexBarView, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
		    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}
	if (previewView != null) {
	    measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	super.onLayout(changed, l, t, r, b);
	if (headerView != null) {
	    // A default top-left place comes first; configureHeaderView then moves or hides the header
	    // for the first visible position.
	    headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
	    configureHeaderView(getFirstVisiblePosition());
	}
	if (indexBarView != null) {
	    int width = indexBarView.getMeasuredWidth();
	    // Flush with the right edge over the full height, which is the column onIndexBar tests.
	    indexBarView.layout(getMeasuredWidth() - width, 0, getMeasuredWidth(), getMeasuredHeight());
	}
	if (previewView != null) {
	    layoutPreview();
	}
    }

    private void layoutPreview() {
	int width = previewView.getMeasuredWidth();
	int height = previewView.getMeasuredHeight();
	// Centered; for example a 480 px list and a 100 px preview give left 190.
	int left = (getMeasuredWidth() - width) / 2;
	int top = (getMeasuredHeight() - height) / 2;
	previewView.layout(left, top, left + width, top + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	// Rows are drawn first, so the header, bar and preview paint over them in that order.
	super.dispatchDraw(canvas);
	long time = getDrawingTime();
	if (headerView != null && headerVisible) {
	    drawChild(canvas, headerView, time);
	}
	if (indexBarView != null && indexBarVisible) {
	    drawChild(canvas, indexBarView, time);
	}
	if (previewView != null && previewVisible) {
	    drawChild(canvas, previewView, time);
	}
    }

    private boolean onIndexBar(MotionEvent event) {
	// Only x is tested, because the bar spans the list's full height.
	return indexBarView != null && indexBarVisible && event.getX() >= indexBarView.getLeft()
		&& event.getX() < indexBarView.getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	// Intercepting takes the gesture from child rows, so this list's onTouchEvent below receives
	// it.
	if (onIndexBar(event)) {
	    return true;
	}
	return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// isTouching keeps a drag that began on the bar going to the bar after the finger leaves its
	// column, instead of scrolling the list.
	if (onIndexBar(event) || (indexBarView != null && indexBarView.isTouching())) {
	    return indexBarView.onTouchEvent(event);
	}
	return super.onTouchEvent(event);
    }
}
