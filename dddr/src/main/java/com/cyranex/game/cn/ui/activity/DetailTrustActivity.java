/*
 * Shows a task's escrow details from the launching intent and pays the entered commission through
 * PayConnect. initData fills the views from the extras "money", "startTime", "endTime" and
 * "title", and prefills the commission with the task price. The trust button calls submitTrust,
 * which passes the "taskId" extra to startPay as the order id. startPay checks the amount before
 * it opens payment. On success PayResultCallback starts a PaymentCheckTask for the order, finishes
 * the screen and confirms the purchase.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.utils.MyPayUtils;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

/**
 * 托管任务界面
 */
public class DetailTrustActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Latest created instance; onDestroy clears it only while it still points at the activity
	 * being destroyed, so a newer instance keeps its reference.
	 */
	private static DetailTrustActivity instance = null;
	private TextView titleTextView;
	private FrameLayout backButton;
	private Button trustButton;
	private TextView nicknameTextView;
	TextView priceTextView;
	private TextView dateTextView;
	private TextView descriptTextview;
	private TextView endDateTextView;
	private EditText commissionNumEditText;
	private Intent intent;
	private Bundle extras;
	private Userinfo user;
	String userId = "";
	/**
	 * Task price from the "money" extra; startPay rejects any commission lower than this.
	 */
	float money = 0.0f;
	private void initData() {
		intent = getIntent();
		extras = intent.getExtras();
		user = UserSession.getCurrentUser();

		nicknameTextView = (TextView) findViewById(R.id.textView_nickname);
		nicknameTextView.setText(user.getSusername());

		// Parsed once here; the same value fills the price label and seeds the commission field,
		// so by default the commission equals the price.
		money = Float.valueOf( extras.getString("money"));
		priceTextView = (TextView) findViewById(R.id.textView_price_number);
		priceTextView.setText(money+"");

		dateTextView = (TextView) findViewById(R.id.textView_date);
		dateTextView.setText(extras.getString("startTime"));

		endDateTextView = (TextView) findViewById(R.id.textView_data_);
		endDateTextView.setText(extras.getString("endTime"));

		descriptTextview = (TextView) findViewById(R.id.textView_descript);
		descriptTextview.setText(extras.getString("title"));

		commissionNumEditText = (EditText) findViewById(R.id.editText_commission_num);
		commissionNumEditText.setText(money+"");
		commissionNumEditText.addTextChangedListener(new CommissionTextWatcher(this));
	}
	private void initTitleBar(Activity activity, String title) {
		titleTextView = (TextView) findViewById(R.id.t_title);
		backButton = (FrameLayout) findViewById(R.id.t_back);
		trustButton = (Button) findViewById(R.id.button_trust);

		titleTextView.setText(title);
		backButton.setOnClickListener(this);
		trustButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.t_back:
			onBackPressed();
			break;
			// 确定托管
		case R.id.button_trust:
			submitTrust();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trust);
		user = UserSession.getCurrentUser();
		instance = this;
		initTitleBar(this, "托管任务");
		initData();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void startPayCheck(String orderId){
		PaymentCheckTask payCheckTask = new PaymentCheckTask(this, orderId);
		payCheckTask.start();
	}
	
	
	private class PayResultCallback implements PayResultListener {

		@Override
		public void onPayFinish(Context context, String orderId, int code,
				String resultMessage, int payType, float amount, String description) {
			// Code 0 is the success path; any other code only shows the returned message.
			if (code == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						resultMessage + "：" + amount + "元", Toast.LENGTH_LONG);
				toast.show();
				// 隐藏支付窗口
				PayConnect.getInstance(DetailTrustActivity.this).closePayView(context);
				
				// The payment check starts before finish(); finish only schedules the teardown, so
				// the confirm call below still runs.
				startPayCheck(orderId);
				finish();
				// 调用确认购买接口
				PayConnect.getInstance(DetailTrustActivity.this).confirm(orderId, payType);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), resultMessage,
						Toast.LENGTH_LONG);
				toast.show();
			}

		}

	}

	private void startPay(String orderId, String userId, String amount, String notifyUrl){
		// The order id is stored before validation, so it is set even when the amount is rejected.
		MyPayUtils.TASK_ID=orderId;
		try {
			// With a price of 50: "" or "0" is rejected as invalid, "40" as below the price, and
			// "60" opens payment for 60.0; text that is not a number throws NumberFormatException,
			// which is only logged, so no message appears.
			if ("".equals(amount) || Float.valueOf(amount) == 0) {
				Toast toast = Toast.makeText(this, "请输入有效托管佣金",
						Toast.LENGTH_SHORT);
				toast.show();
			} else if(Float.valueOf(amount)<money) {
				Toast toast = Toast.makeText(this, "托管佣金不能低于发布任务时的价格",
						Toast.LENGTH_SHORT);
				toast.show();
			}else{
				PayConnect.getInstance(this).pay(this, orderId, userId, Float.valueOf(amount), "托管佣金", "托管佣金", notifyUrl, new PayResultCallback());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
/****************************************** 功能方法 ********************************************/
	private void submitTrust(){
		userId = user.getNuserid() + "";
		String amount = commissionNumEditText.getText().toString();
		// Fixed server endpoint passed to the payment call as its notification URL.
		String notifyUrl = "http://203.0.113.10:9080/app/pay";
		startPay(extras.getString("taskId"), userId, amount, notifyUrl);
	}
}
