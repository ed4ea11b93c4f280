/*
 * The bid screen's send button: trims the typed text and refuses empty text with a toast.
 * Otherwise it locks the editor and starts BidActivity's inner SubmitTask with the text.
 */
package com.cyranex.game.cn.ui.activity;

import android.view.View;
import android.widget.Toast;

/** Sends the bid text; empty text is refused here. */
class BidSubmitClickListener implements View.OnClickListener {
    private final BidActivity activity;

    BidSubmitClickListener(BidActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	String content = activity.bidEdit.getText().toString().trim();
	if (content.length() == 0) {
	    Toast.makeText(activity.getApplicationContext(), "请完善内容后再提交操作", Toast.LENGTH_LONG).show();
	    return;
	}
	// Locking the editor keeps the text from changing while the request runs.
	activity.bidEdit.setEnabled(false);
	activity.new SubmitTask(content).executeLimitedTask();
    }
}
