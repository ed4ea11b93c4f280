package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.view.View;

/** Opens the edit screen with the values personal info shows; the edit screen comes back to a new info screen. */
class EditInfoClickListener implements View.OnClickListener {
    private final PersonalInfoActivity activity;

    EditInfoClickListener(PersonalInfoActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent(activity, PersonalChangeInfoActivity.class);
	intent.putExtra("phoneNum", activity.phoneView.getText().toString());
	intent.putExtra("birthday", activity.birthdayView.getText().toString());
	intent.putExtra("sex", activity.sexView.getText().toString());
	intent.putExtra("description", activity.descriptionView.getText().toString());
	activity.startActivity(intent);
	activity.finish();
    }
}
