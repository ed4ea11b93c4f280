package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.view.View;

/** The bid screen's back button: leaves as Back does. */
class BidBackClickListener implements View.OnClickListener {
    private final Activity activity;

    BidBackClickListener(BidActivity bidActivity, Activity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	activity.onBackPressed();
    }
}
