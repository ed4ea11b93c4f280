/*
 * Opens a date picker that starts at the activity's current endDate. The chosen day is stored in
 * endDate and as endTime text, and shown in the end-date field.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/** Picks the task's finish date; it becomes the end time that is checked and sent ("y-M-d"). */
class FinishDateClickListener implements View.OnClickListener {
    private final PublishEditActivity activity;

    FinishDateClickListener(PublishEditActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	Calendar shown = Calendar.getInstance();
	shown.setTime(activity.endDate);
	new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar picked = Calendar.getInstance();
		// The picker's month counts from 0, as Calendar's does, so it is passed through unchanged.
		// The time of day stays that of the moment of picking.
		picked.set(year, monthOfYear, dayOfMonth);
		activity.endDate = picked.getTime();
		// Adds 1 to the month and pads nothing: monthOfYear 2 and day 5 give "<year>-3-5".
		activity.endTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		activity.endDateInput.setText(activity.endTime);
	    }
	}, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }
}
