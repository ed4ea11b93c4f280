package com.cyranex.game.cn.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the shown price in step with the commission typed; text that is no number shows the task's price. */
class CommissionTextWatcher implements TextWatcher {
    private final DetailTrustActivity activity;

    CommissionTextWatcher(DetailTrustActivity activity) {
	this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
	float amount;
	try {
	    amount = Float.valueOf(s.toString());
	} catch (NumberFormatException e) {
	    amount = activity.money;
	}
	activity.priceTextView.setText(amount + "");
    }
}
