/*
 * Shows the signed-in user's profile for reading. onCreate takes the session user once and fills
 * the name, balance, contact, sex, birthday and description views from it. It also builds a title
 * bar whose action opens editing through EditInfoClickListener. Nothing refreshes the views later,
 * so changes made elsewhere appear only when the screen is created again.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.utils.TimeFormatUtil;

public class PersonalInfoActivity extends BaseActivity {
	private FrameLayout backButton;
	private TextView titleView, actionView;
	private Userinfo userInfo;
	private TextView nameView, balanceView;
	TextView phoneView, sexView, birthdayView, descriptionView;

	/**
	 * Closes the screen; the unused View parameter gives it the shape of a click handler.
	 */
	public void backPersonCenter(View v) {
		close();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initTitleBar(this, "个人资料");
		userInfo = UserSession.getCurrentUser();

		nameView = (TextView) findViewById(R.id.info_uname);
		balanceView = (TextView) findViewById(R.id.pInfo_balance2);

		phoneView = (TextView) findViewById(R.id.pInfo_phone2);
		sexView = (TextView) findViewById(R.id.pInfo_sex2);
		birthdayView = (TextView) findViewById(R.id.pInfo_birthday2);
		descriptionView = (TextView) findViewById(R.id.pInfo_description2);

		nameView.setText(userInfo.getSusername());
		balanceView.setText("￥" + userInfo.getFmoney());

		// Joining with "" turns a null value into the text "null" instead of throwing, and the
		// description below behaves the same way.
		phoneView.setText(userInfo.getSconinfo() + "");

		// sex
		if (userInfo.getSgander() == 1) {
			// Only a value of 1 takes this branch; every other value, 0 included, gets the second
			// label.
			sexView.setText("男");
		} else {
			sexView.setText("女");
		}
		// birthday
		if (userInfo.getTdate() == null) {
			// A missing birthday leaves the field empty, so null is never passed to the formatter.
			birthdayView.setText("");
		} else {
			birthdayView.setText(TimeFormatUtil.date2String(userInfo.getTdate()));
		}
		// description
		descriptionView.setText(userInfo.getSdescription() + "");
	}

	private void close() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen here, and the event still goes on to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTitleBar(final Activity activity, String title) {
		backButton = (FrameLayout) findViewById(R.id.t_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.t_title);
		titleView.setText(title);

		actionView = (TextView) findViewById(R.id.t_action);
		// Unlike the wallet screen, this title bar shows its action view and uses it to open
		// editing.
		actionView.setVisibility(View.VISIBLE);
		actionView.setText("编辑");
		actionView.setOnClickListener(new EditInfoClickListener(this));
	}
}
