package com.cyranex.game.cn.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A small count label meant to sit on a corner of its target view, badgeMargin pixels in from the
 * target's top and right edges.
 */
public class BadgeView extends TextView {
    private final View target;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
	super(context);
	this.target = target;
	setTextColor(Color.WHITE);
	setBackgroundColor(Color.RED);
	setGravity(Gravity.CENTER);
	setVisibility(View.GONE);
    }

    public void setBadgeMargin(int margin) {
	badgeMargin = margin;
	setTranslationX(-margin);
	setTranslationY(margin);
    }
}
