/*
 * Lets the user write a task and publish it, optionally paying its commission straight afterwards.
 * initForm binds the inputs and sets the end date to today. onClick checks the title, detail, end
 * date and commission, then runs SubmitTask, which publishes in the background. On success the
 * screen either pays through PayConnect, whose PayCallback reports the order through
 * PaySuccessThread, or hands the task to DetailTrustActivity. Other classes can reach the static
 * instance, the public form fields and payAfterPublish.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.cyranex.game.cn.utils.MyPayUtils;
import com.cyranex.game.cn.utils.StringUtil;
import com.cyranex.game.cn.utils.TimeFormatUtil;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class PublishEditActivity extends BaseActivity implements View.OnClickListener
{
    private FrameLayout backButton;
    private TextView titleView, actionView;
    private EditText titleInput, detailInput, moneyInput;
    EditText endDateInput;
    private Button submitButton;
    public boolean payAfterPublish = false;//是否发布后托管
    /**
     * Holds the most recent instance, set in onCreate and cleared in its onDestroy, so other
     * classes can reach this screen.
     */
    public static PublishEditActivity instance = null;
    private Userinfo userInfo;
    private String userId;
    public boolean pending = false;
    /**
     * Sent with the publish request, and set to "1" before a payment that follows publishing.
     */
    public String payType = "0";
    
    public String title; 
    public String detail; 
    public String money;
    public String startTime; 
    public String endTime;
    public Date startDate;
    Date endDate;
    private String taskId;
    /**
     * Holds the moment the form was set up and serves as "today" in the submit checks, so a form
     * left open past midnight still compares against the earlier day.
     */
    private Calendar calendar;
    String taskNote = null;

    private void initForm()
    {
	endDateInput = (EditText) findViewById(R.id.edit_finishDate);
	
	calendar  = Calendar.getInstance(); 
	int year = calendar.get(Calendar.YEAR);
	// Calendar.MONTH counts from 0, so 1 is added and the fourth month reads 4; month and day are
	// not zero-padded.
	int month = 1 + calendar.get(Calendar.MONTH);
	int day = calendar.get(Calendar.DATE);

	endTime =  year + "-" + month + "-" + day;
	endDate = calendar.getTime();
	titleInput = (EditText) findViewById(R.id.p_title_content);
	detailInput = (EditText) findViewById(R.id.p_detail_content);
	moneyInput = (EditText) findViewById(R.id.p_money_content);
	submitButton = (Button) findViewById(R.id.p_submit);
	submitButton.setOnClickListener(this);

	// Tapping the end-date field runs FinishDateClickListener, which is given this activity.
	endDateInput.setOnClickListener(new FinishDateClickListener(this));
    }

    private void initTitleBar(final Activity activity, String title)
    {
	backButton = (FrameLayout) findViewById(R.id.t_back);
	backButton.setOnClickListener(new View.OnClickListener()
	{
	    public void onClick(View v)
	    {
	    	finish();
	    }
	});

	titleView = (TextView) findViewById(R.id.t_title);
	titleView.setText(title);

	actionView = (TextView) findViewById(R.id.t_action);
	actionView.setVisibility(View.GONE);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_publish);
	instance = this;
	initTitleBar(this, "发布任务");
	initForm();
    }

    @Override
    protected void onDestroy()
    {
	// The field is cleared only if it still points here, because a newer instance may already have
	// replaced it and clearing it would lose that one.
	if (instance == this) {
	    instance = null;
	}
	super.onDestroy();
    }
    
    private class PayCallback implements PayResultListener {
		@Override
		public void onPayFinish(Context context, String orderId, int resultCode, String resultMessage, int payType, float amount, String extendInfo) {
		    // Only result code 0 counts as paid; any other code just shows the message.
		    if (resultCode == 0) {
				Toast.makeText(getApplicationContext(), resultMessage + "：" + amount + "元", Toast.LENGTH_LONG).show();
				PayConnect.getInstance(PublishEditActivity.this).closePayView(context);
				notifyPayment(orderId);
				// finish() only asks for the screen to close, so the confirm call after it still
				// runs.
				finish();
				PayConnect.getInstance(PublishEditActivity.this).confirm(orderId, payType);
		    } else {
		    	Toast.makeText(getApplicationContext(), resultMessage, Toast.LENGTH_LONG).show();
		    }
		}
    }
    
    private void notifyPayment(String orderId) {
	new PaySuccessThread(this, orderId).start();
    }
    
    
    private void startPay(String taskId, String userId, String money, String payType)
    {
	    // The task id goes into a static field before payment starts.
	    MyPayUtils.TASK_ID = taskId;
		try {
		    // An empty amount, or one that parses to 0 such as "0.00", is refused; text that is
		    // not a number throws, is only logged, and starts no payment.
		    if("".equals(money) || Float.valueOf(money) == 0) {
		    	Toast.makeText(this, "请输入有效托管佣金",Toast.LENGTH_SHORT).show();
		    } else {
				PayConnect.getInstance(this).pay(this, taskId, userId, Float.valueOf(money), "托管佣金",
					"托管佣金", payType, new PayCallback());
		    }
		} catch (NumberFormatException e) {
		    e.printStackTrace();
		}
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.p_submit:		// submit
				    // The inputs are copied into fields that SubmitTask reads later on its
				    // background thread.
				    title = titleInput.getEditableText().toString();
				    detail = detailInput.getEditableText().toString(); 
				    money =  moneyInput.getEditableText().toString();
				    
				    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(endTime) )
				    {
						Toast.makeText(getApplicationContext(), "请完善内容", Toast.LENGTH_SHORT).show();
						return;
				    }	
				  
				    // Both dates are formatted with TimeFormatUtil and split on "-", and the first
				    // three parts are compared as year, month and day, each only when the larger
				    // parts are equal.
				    if (Integer.valueOf(TimeFormatUtil.date2String(endDate).split("-")[0]) < Integer.valueOf(TimeFormatUtil.date2String(calendar.getTime()).split("-")[0])) 
				    {
						Toast.makeText(PublishEditActivity.this, "请选择合适的年份！", Toast.LENGTH_SHORT).show();
						return;
				    }	
				    
				    // month and day only matter when the chosen date is not in a later year or month
				    boolean laterYear = Integer.valueOf(TimeFormatUtil.date2String(endDate).split("-")[0]) > Integer.valueOf(TimeFormatUtil.date2String(calendar.getTime()).split("-")[0]);
				    // Example: today is month 2, day 15 of the same year. Month 3, day 10 sets
				    // laterMonth and skips the day check. Month 2, day 10 is refused as an earlier
				    // day. Month 2, day 15 passes.
				    boolean laterMonth = laterYear || Integer.valueOf(TimeFormatUtil.date2String(endDate).split("-")[1]) > Integer.valueOf(TimeFormatUtil.date2String(calendar.getTime()).split("-")[1]);
				    
				    if (!laterYear && Integer.valueOf(TimeFormatUtil.date2String(endDate).split("-")[1]) < Integer.valueOf(TimeFormatUtil.date2String(calendar.getTime()).split("-")[1])) 
				    {
						Toast.makeText(PublishEditActivity.this, "请选择合适的月份！", Toast.LENGTH_SHORT).show();
						return;
				    }	
				    
				    if (!laterMonth && Integer.valueOf(TimeFormatUtil.date2String(endDate).split("-")[2]) < Integer.valueOf(TimeFormatUtil.date2String(calendar.getTime()).split("-")[2])) 
				    {
						Toast.makeText(PublishEditActivity.this, "请选择合适的日期！", Toast.LENGTH_SHORT).show();
						return;
				    }	
				  
					if ("".equals(money)) {
						Toast.makeText(getApplicationContext(),"请输入佣金", Toast.LENGTH_SHORT).show();
						return;
					}
					// Amounts below 2 are refused, so exactly 2 passes. Text that is no number, such
					// as a lone ".", counts as 0 and is refused too.
					float amount = 0;
					try {
						amount = Float.valueOf(money);
					} catch (NumberFormatException e) {
					}
					if (amount < 2) {
						Toast.makeText(getApplicationContext(), "佣金必须在两元以上哦", Toast.LENGTH_SHORT).show();
						return;
					}
					// The button stays disabled and grey until SubmitTask reports back, so one
					// press sends one request; a failure turns it back on.
					submitButton.setClickable(false);
					submitButton.setTextColor(Color.GRAY);
					SubmitTask submit = new SubmitTask();
					submit.execute();

				break;
		}
	}

    class SubmitTask extends AsyncTask<String, String, Object>
    {

		@Override
		protected Object doInBackground(String... params) {
		    // Stays null when no user is signed in or encoding fails, and onPostExecute treats
		    // that as a failure with no message.
		    MyStatus status = null;
		    Userinfo info = UserSession.getCurrentUser();
		    if (info != null) {
			// The start time is the moment of publishing, not the moment the form opened.
			startDate = new Date(System.currentTimeMillis());
			startTime = TimeFormatUtil.date2String(startDate);
			try {
			    // Title and detail pass through StringUtil.disposeString, whose
			    // UnsupportedEncodingException is caught below; money and endTime are sent as they
			    // are.
			    status = TaskApi2.publishTask(getApplicationContext(),StringUtil.disposeString(title),
				    info.getNuserid(), StringUtil.disposeString(detail), AppConfig.appId,
					AppConfig.appKey, payType, money,  AppConfig.channelId,
					AppConfig.platformId, endTime);
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			    status = null;
			}
		    }
		    return status;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			MyStatus status = (MyStatus) result;
			if(status == null) {
				submitButton.setClickable(true);
				submitButton.setTextColor(Color.WHITE);
			} else if (status.getStatus() == 1) {
				taskId = status.getResult();
				Toast.makeText(getApplicationContext(),
						status.getMessage(), Toast.LENGTH_SHORT).show();
				
				userInfo = UserSession.getCurrentUser();
				userId = "" + userInfo.getNuserid();
				// When paying after publishing, payType becomes "1" and startPay runs with the
				// commission text; otherwise the task details go to DetailTrustActivity in a
				// Bundle.
				if (payAfterPublish) {
					payType = "1";
					startPay(taskId, userId, money, "http://203.0.113.10:9080/service/pay");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("money", money);
					bundle.putString("title", title);
					bundle.putString("startTime", startTime);
					bundle.putString("endTime", endTime);
					bundle.putString("taskId", taskId);
					Intent i = new Intent();
					i.putExtras(bundle);
					i.setClass(getApplicationContext(),
							DetailTrustActivity.class);
					PublishEditActivity.this.startActivity(i);
					finish();
				}
				// Runs in both branches, so the screen closes after starting payment as well as
				// after opening DetailTrustActivity.
				finish();
			} else {
				// Any other status turns the button back on and shows the server's message.
				submitButton.setClickable(true);
				submitButton.setTextColor(Color.WHITE);
				Toast.makeText(getApplicationContext(),
						status.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

    }
    
}
