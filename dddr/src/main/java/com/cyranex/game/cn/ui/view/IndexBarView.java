/*
 * setData copies the letters and their list positions. The bar then splits its height evenly among
 * them, both to draw each letter and to map a touch's y to a letter. The hosting
 * PinnedHeaderListView measures, places and draws this view itself and forwards touches to
 * onTouchEvent. It reads isTouching to keep forwarding a drag that leaves the bar.
 */
package com.cyranex.game.cn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The section letters down the right edge of a PinnedHeaderListView; touching one jumps the list
 * to that section and shows it in the list's preview.
 */
public class IndexBarView extends View {
    private PinnedHeaderListView listView;
    /**
     * Parallel lists: entry i is a letter's text and that letter's index in the list.
     */
    private final ArrayList<String> sections = new ArrayList<String>();
    private final ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;

    public IndexBarView(Context context) {
	this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
	super(context, attrs);
	paint.setColor(Color.DKGRAY);
	paint.setTextAlign(Paint.Align.CENTER);
	paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The list to move, its items, and the positions of the section letters among them. */
    public void setData(PinnedHeaderListView listView, ArrayList<String> items,
	    ArrayList<Integer> sectionPositions) {
	this.listView = listView;
	this.sections.clear();
	this.sectionPositions.clear();
	for (Integer position : sectionPositions) {
	    this.sections.add(items.get(position));
	    this.sectionPositions.add(position);
	}
	invalidate();
    }

    /**
     * Lets the list keep sending a drag's events here after the finger moves off the bar.
     */
    boolean isTouching() {
	return touching;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// 24 dp wide, so 48 px at density 2, limited by the parent's spec; the height is whatever the
	// list gives.
	int width = (int) (24 * getResources().getDisplayMetrics().density);
	setMeasuredDimension(resolveSize(width, widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    private float sectionHeight() {
	// No letters gives 0 instead of dividing by zero.
	return sections.isEmpty() ? 0 : (float) getHeight() / sections.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	float height = sectionHeight();
	for (int i = 0; i < sections.size(); i++) {
	    // Baseline is the slot top plus half of slot height plus text size; for example a slot
	    // height of 40 and text size 24 put letter 1 at 40 + 32 = 72.
	    canvas.drawText(sections.get(i), getWidth() / 2f, height * i + (height + paint.getTextSize()) / 2f, paint);
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	if (sections.isEmpty() || listView == null) {
	    return false;
	}
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	case MotionEvent.ACTION_MOVE:
	    touching = true;
	    // Clamped because a drag can run past the bar; for example 26 letters in 520 px with y 530
	    // gives 26, clamped to 25.
	    int index = (int) (event.getY() / sectionHeight());
	    index = Math.max(0, Math.min(sections.size() - 1, index));
	    listView.setSelection(sectionPositions.get(index));
	    listView.showPreview(sections.get(index));
	    return true;
	default:
	    // Up, cancel and any other action end the touch and hide the preview.
	    touching = false;
	    listView.hidePreview();
	    return true;
	}
    }
}
