/*
 * A tap finishes the DisclaimerActivity it was built with, without going through onBackPressed.
 */
package com.cyranex.game.cn.ui.activity;

import android.view.View;

/** Closes the disclaimer. */
class DisclaimerBackClickListener implements View.OnClickListener {
    private final DisclaimerActivity activity;

    DisclaimerBackClickListener(DisclaimerActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	activity.finish();
    }
}
