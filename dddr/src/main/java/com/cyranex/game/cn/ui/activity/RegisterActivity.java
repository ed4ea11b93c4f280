/*
 * Collects a new account's details and sends them to the server. The title bar's action button
 * calls submitForm, which copies every input into fields and checks them in order. When all checks
 * pass, startRegister calls the register API on a background thread. Sex comes from the radio
 * group and the birth date from a date picker dialog; their listeners keep both values in fields.
 * A reply with status 1 closes the screen. Anything else leaves the form open and shows the server
 * or connection message.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.entity.MyStatus;

import java.util.Calendar;

public class RegisterActivity extends BaseActivity {
	private FrameLayout backButton;
	private TextView titleView;
	private TextView actionView;

	private EditText userNameInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText phoneInput;
	private EditText realNameInput;
	private EditText describeInput;
	private RadioGroup sexGroup;
	RadioButton girlRadio;
	private RadioButton boyRadio;
	String userName;
	String password;
	private String confirmPassword;
	String phone;
	String realName;
 	String describe;
	/**
	 * Starts at 1, the same value the boy radio maps to, and changes only when the radio group
	 * reports a new check.
	 */
	int sex = 1;
	EditText birthDateInput;

	/**
	 * The date picker fills this with text such as 1990年3月15日, and submitForm then re-reads it
	 * from the field.
	 */
	String birthDate = null;

	private int birthYear;
	private Calendar calendar;

	private void initTitleBar(Activity act, String title) {
		backButton = (FrameLayout) findViewById(R.id.t_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				act.onBackPressed();
			}
		});

		titleView = (TextView) findViewById(R.id.t_title);
		titleView.setText(title);

		// Here the action view is made visible and labelled as the register button, and a tap on
		// it submits the form.
		actionView = (TextView) findViewById(R.id.t_action);
		actionView.setVisibility(View.VISIBLE);
		actionView.setText("注册");
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitForm();
			}

		});
	}

	/**
	 * The blocking register call runs on its own thread. Every field it reads is set by submitForm
	 * before the thread starts. The result comes back through runOnUiThread because the toast and
	 * finish need the main thread. A null status shows a connection failure message.
	 */
	private void startRegister() {
		new Thread() {
            public void run() {
				final MyStatus status = AccountApi.register(getApplicationContext(), userName, password,
						phone, realName, describe, sex, birthDate);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(RegisterActivity.this, status == null ? "连接失败，请稍后再试"
								: status.getMessage(), Toast.LENGTH_SHORT).show();
						// Only status 1 ends the screen. Any other status keeps the entered data
						// so the user can correct it.
						if (status != null && status.getStatus() == 1) {
							finish();
						}
					}
				});
            }

        }.start();
	}

	public void submitForm() {
		userName = this.userNameInput.getText().toString();
		password = this.passwordInput.getText().toString();
		confirmPassword = this.confirmPasswordInput.getText().toString();
		phone = this.phoneInput.getText().toString();
		realName = this.realNameInput.getText().toString();
		describe = this.describeInput.getText().toString();
		// Only the birth date is trimmed, so a user name made of spaces passes the empty check.
		birthDate = birthDateInput.getText().toString().trim();

		// The checks run in order, and the first failure shows its toast and stops. Phone and
		// description are never checked, and an empty password passes if the confirmation is empty
		// too.
		if (userName == null || "".equals(userName)) {
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// equals is called on password, and getText().toString() never returns null, so the
			// comparison cannot throw.
			if (!password.equals(confirmPassword)) {
				Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
			} else {
				if (realName == null || "".equals(realName)) {
					Toast.makeText(this, "为了您账号的安全,请输入您的真实姓名以供提取现金时验证！", Toast.LENGTH_SHORT).show();
				} else {
					if (birthDate == null || "".equals(birthDate)) {
						Toast.makeText(this, "请选择合适的日期！", Toast.LENGTH_SHORT).show();
					} else {
						startRegister();																												
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_register);
		initTitleBar(this, "注册");

		// calendar is captured once here. The picker's default month and day are therefore those
		// at the moment the screen was created, not when the field is tapped.
		calendar = Calendar.getInstance();
		this.userNameInput = (EditText) findViewById(R.id.editText_userNameReg);
		this.passwordInput = (EditText) findViewById(R.id.editText_passWordReg);
		this.confirmPasswordInput = (EditText) findViewById(R.id.editText_configPassWordReg);
		this.phoneInput = (EditText) findViewById(R.id.editText_phoneNumReg);
		this.realNameInput = (EditText) findViewById(R.id.editText_realName);
		this.describeInput = (EditText) findViewById(R.id.editText_describeReg);
		this.sexGroup = (RadioGroup) findViewById(R.id.radiogroup_sexReg);
		this.girlRadio = (RadioButton) findViewById(R.id.radioButton_girlReg);
		this.boyRadio = (RadioButton) findViewById(R.id.radioButton_boyReg);
		this.birthDateInput = (EditText) findViewById(R.id.reg_birth_date);

		// The picker opens in 1990 on the current month and day.
		birthYear = 1990;

		this.sexGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Any checked id other than the boy button, such as the girl button, gives
						// 0.
						sex = checkedId == R.id.radioButton_boyReg ? 1 : 0;
					}
				});

		birthDateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new dialog is built on every tap. It always opens at birthYear and the stored
				// calendar month and day, not at a date picked earlier.
				DatePickerDialog birth_date_picker = new DatePickerDialog(RegisterActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
								// DatePicker months are 0-based. Picking March reports 2, which is
								// stored as 3, for example "1990年3月15日".
								int mounth = month + 1;
								birthDate = year + "年" + mounth + "月" + dayOfMonth + "日";
								// Writing the text into the field means submitForm's later re-read
								// sees the same value.
								birthDateInput.setText(birthDate);
							}
						}, birthYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				birth_date_picker.setTitle("请选择日期");
				birth_date_picker.show();
			}
		});
	}
	/**
	 * 与服务器交流数据
	 *
	 */
	class UpdateLoacationTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// This needs a logged-in UserSession user. It sends the location values currently held
			// in AppConfig.
			return AccountApi.updateLocation(getApplicationContext(),
					UserSession.getCurrentUser().getNuserid().longValue(), AppConfig.latitude, AppConfig.longitude,
					AppConfig.city, AppConfig.province);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is ignored. Tab index 3 is always set before the screen closes.
			MainActivity.currentTabIndex = 3;
			RegisterActivity.this.finish();
		}
	}
}
