/*
 * Lets the user give a star score for a task and sends it to the server. onCreate reads the title,
 * task id and rater id from the intent extras, then wires up the title bar, the rating bar and the
 * confirm button. The rating bar listener keeps score current. The confirm button runs rateUser on
 * a new thread, with the current session user as the other party. A status of 1 sets RESULT_OK and
 * closes the screen. Any other outcome only shows a toast, so the user can try again.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;

/**
 * This screen rates a task. Its title, flag, task id and rater id all come from the intent extras.
 */
public class RatingActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout backButton;
	private TextView titleView;
	private RatingBar ratingBar;
	private Button confirmButton;
	private String ratingTitle;
	Taskbaseinfo taskInfo;
	long taskId;
	long raterId;
	int score;
	int rateFlag;

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			ratingTitle = intent.getExtras().getString("ratingTitle");
			rateFlag = intent.getExtras().getInt("rateFlag");
			// Bundle getters return 0 for a missing numeric key, so a caller that leaves out
			// taskId or raterId ends up sending 0 to the server.
			taskId = intent.getExtras().getLong("taskId");
			raterId = intent.getExtras().getLong("raterId");
			// score stays 0 until the user moves the rating bar.
			score = 0;
		}
	}

	private void initViews(Activity act, String title) {
		titleView = (TextView) findViewById(R.id.t_title);
		backButton = (FrameLayout) findViewById(R.id.t_back);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_countersign);
		confirmButton = (Button) findViewById(R.id.button_countersign);

		titleView.setText(title);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates partial stars, so 3.5 becomes 3.
				score = (int) rating;
			}
		});
	}

	/**
	 * The request runs on a plain thread because it blocks on the network. The result comes back
	 * through runOnUiThread because the toast and finish must run on the main thread. score is
	 * read when the thread runs, so a bar that was never touched sends 0.
	 */
	private void startCountersign() {
		new Thread() {
			public void run() {
				final MyStatus status = TaskApi.rateUser(getApplicationContext(), taskId,
						UserSession.getCurrentUser().getNuserid(), raterId, score);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), status == null ? "请求失败" : status.getMessage(), Toast.LENGTH_LONG).show();
						// Only status 1 closes the screen with RESULT_OK. A null or failed result
						// leaves it open for another try.
						if (status != null && status.getStatus() == 1) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}

		}.start();
	}

	@Override
	public void onClick(View view) {
		// Both clickable views share this activity as their listener, so the view id picks the
		// action. Any other id is ignored.
		switch (view.getId()) {
		case R.id.t_back:
			onBackPressed();
			break;
		case R.id.button_countersign:
			startCountersign();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countersign);
		// The extras must be read first, because initViews uses the title they supply.
		loadIntentExtras();
		initViews(this, ratingTitle);
	}

	private class EmplorerSubmitTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// Sends employerSubmit with the task id, worker id and creator id, all taken from
			// taskInfo.
			return TaskApi.employerSubmit(RatingActivity.this, taskInfo.getNtaskid(),
					taskInfo.getNworkerid(), taskInfo.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			// Statuses 1 and 0 both show the server message. Null and any other status show
			// nothing.
			if (status != null && status.getStatus() == 1) {
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
			} else if (status != null && status.getStatus() == 0) {
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressWarnings("unused")
	private class HelperSubmitTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return TaskApi.submitHelperApply(RatingActivity.this, taskInfo.getNtaskid(), UserSession.getCurrentUser().getNuserid().longValue(),
					taskInfo.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			if (status != null && status.getStatus() == 1) {
				// Statuses 1 and 0 both show the server message, and the screen stays open either
				// way.
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
			} else if (status != null && status.getStatus() == 0) {
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
