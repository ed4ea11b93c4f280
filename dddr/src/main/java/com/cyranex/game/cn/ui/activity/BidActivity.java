/*
 * Shows a bid screen for the Taskbaseinfo passed in the launching intent and submits the typed bid
 * through TaskApi on a background task. onCreate binds the input and submit button only when that
 * task info is present. SubmitTask posts the bid with the current user's id and the task creator's
 * id. onPostExecute then reports the returned status and closes the screen with RESULT_OK on
 * success.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;

import java.io.UnsupportedEncodingException;

/**
 * 投标
 */
public class BidActivity extends Activity {
	private FrameLayout backButton;
	private TextView titleTextView, actionTextView;
	EditText bidEdit;
	Button bidButton;
	Taskbaseinfo taskInfo;
	private void initTitleBar(Activity activity, String title) {
		backButton = (FrameLayout) findViewById(R.id.t_back);
		backButton.setOnClickListener(new BidBackClickListener(this, activity));
		titleTextView = (TextView) findViewById(R.id.t_title);
		titleTextView.setText(title);
		actionTextView = (TextView) findViewById(R.id.t_action);
		actionTextView.setVisibility(View.GONE);
	}

	/**
	 * Always reports RESULT_OK, both for the back key and after a successful bid.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid);
		initTitleBar(this, "竞标");
		Bundle bundle = this.getIntent().getExtras();//得到传过来的bundle
		if(bundle!=null){
			taskInfo= (Taskbaseinfo) bundle.get("taskbaseinfo");
		}
		// Without task info the bid input and button are never looked up, so no submit listener is
		// attached.
		if(taskInfo!=null){
			bidEdit = (EditText) this.findViewById(R.id.bid_edittext);
			bidButton = (Button) this.findViewById(R.id.bid_btn);
			bidButton.setOnClickListener(new BidSubmitClickListener(this));//初始化监听
			}
	}
	
	
	class SubmitTask extends MyAsyncTask<String, String, Object> {
		String content;
		public SubmitTask(String content){
			this.content=content;
		}
		@Override
		protected Object doInBackground(String... params) {			
			MyStatus result=null;
			 try {
				// The task id is parsed into a Long here; if the call throws
				// UnsupportedEncodingException the result stays null.
				result = TaskApi.submitBid(BidActivity.this,Long.valueOf(taskInfo.getNtaskid()),UserSession.getCurrentUser().getNuserid(),taskInfo.getNcreaterid(),content);
			} catch (UnsupportedEncodingException e) {
			}
			 return result;
		}
		@Override
		protected void onPostExecute(Object result) {
			// Re-enabled whatever the outcome, so the user can edit and try again.
			bidEdit.setEnabled(true);
			MyStatus status=(MyStatus)result;
			// Status 1 shows the server message and leaves the screen; status 0 shows the message
			// and stays; any other status shows a prompt to complete the content; a null result
			// shows nothing.
			if(status!=null){
				if(status.getStatus()==1){
					Toast toast = Toast.makeText(BidActivity.this.getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG);
						toast.show();
						onBackPressed();
					}else if(status!=null&&status.getStatus()==0){
						Toast toast = Toast.makeText(BidActivity.this.getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG);
						toast.show();
					}else{
						Toast toast = Toast.makeText(BidActivity.this.getApplicationContext(), "请完善内容后再提交操作", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}	
}
