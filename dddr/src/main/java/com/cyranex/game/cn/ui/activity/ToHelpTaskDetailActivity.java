/*
 * Shows one task with its list of competing bids, and picks which buttons each user sees from
 * whether they are the task's creator, its chosen worker, or someone else while no worker is
 * chosen. onCreate calls loadTaskFromIntent, which binds the task passed in the intent. ReLoadTask
 * then fetches a fresh copy and rebinds it, and only after that GetPublishedTask fills the bid
 * list. The role checks in the activity and in the row adapter read the same userId, creatorId and
 * workerId fields and the shared task field. Each user action (trust payment, bidding, choosing a
 * worker, submitting, chatting, rating) either reloads the task or finishes the screen with
 * RESULT_OK.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.ability.view.BaseListAdapter;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.ability.view.ViewHolder;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.entity.Competition;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Tasktalklog;
import com.cyranex.game.cn.utils.TimeFormatUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The task field is replaced on each successful reload, and the background tasks and row bindings
 * read it at the moment they run.
 */
public class ToHelpTaskDetailActivity extends BaseActivity {
	// 右上角屏操作按钮
	private TextView titleView;
	/**
	 * Starts hidden and opens HelperSubmitTask; bindTaskDetails makes it visible only for the
	 * creator, and then replaces its listener with one that opens the trust page.
	 */
	private TextView actionView;
	private FrameLayout backButton;

	// 任务详情
	Taskbaseinfo task;
	private Button bottomButton;

	// 任务详情头部
	private ImageView iconView;
	private TextView priceView;
	/**
	 * Id of the signed-in user, taken from UserSession when the task is loaded.
	 */
	private long userId;
	private long creatorId;
	/**
	 * Zero means no worker has been chosen; isUnclaimed and isWorker depend on this.
	 */
	private long workerId;
	private TextView taskIdView;
	private TextView nicknameView;
	private ListView employeeList;
	private TextView publishTimeView;
	private TextView stateView;
	private TextView detailView;
	private TextView locationView;
	private ImageView trustView;
	private Button chatButton;
	private TextView deadlineView;

	/**
	 * Last competition list loaded from the server; it is null until GetPublishedTask first
	 * succeeds.
	 */
	ArrayList<Competition> competitions;
	BaseListAdapter<Competition> adapter;

	/**
	 * Expects a Taskbaseinfo under the "item" extra. With no extras or no task, nothing is bound
	 * or loaded and the screen shows only the bare layout.
	 */
	private void loadTaskFromIntent() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			task = (Taskbaseinfo) bundle.get("item");
			if (task == null) {
				return;
			}
			// These ids are read once, from the task in the intent; ReLoadTask replaces task but
			// not these, so role checks keep the values read here.
			userId = UserSession.getCurrentUser().getNuserid();
			creatorId = task.getNcreaterid();
			workerId = task.getNworkerid();
			
			// The title bar and views must be looked up before bindTaskDetails writes to them; in
			// the other order it would hit null views.
			setupTitleBar(this,task.getStitle());
			bindViews();
			bindTaskDetails();
			new ReLoadTask().executeLimitedTask();
		}

	}

	/**
	 * Finishes with RESULT_OK so the calling page refreshes. Every caller here passes 0x0001 as
	 * rateFlag.
	 */
	final void openRatingPage(long taskId, long raterId, int rateFlag) {
		// RatingActivity reads the rated user as "raterId"; the caller decides who that is, either
		// the creator or a chosen competitor.
		Intent intent = new Intent(this, RatingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("taskId", taskId);
		bundle.putLong("raterId", raterId);//被评价人
		bundle.putInt("rateFlag", rateFlag);
		bundle.putString("ratingTitle", "评分");
		intent.putExtras(bundle);
		startActivity(intent);
		// 刷新一下
		setResult(RESULT_OK, this.getIntent());
		this.finish();
	}

	/**
	 * The back button goes through activity.onBackPressed, so a tap there also returns RESULT_OK.
	 */
	private void setupTitleBar(final Activity activity,String title) {
		backButton = (FrameLayout) this.findViewById(R.id.t_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		//改变标题
		titleView = (TextView) this.findViewById(R.id.t_title);
		titleView.setText(title);
		//右上角屏
		actionView = (TextView) this.findViewById(R.id.t_action);
		// Hidden by default, so only the creator branch of bindTaskDetails can show it.
		actionView.setVisibility(View.GONE);
		actionView.setText("托管");
		actionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new HelperSubmitTask().executeLimitedTask();
			}
		});
		
	}

	/**
	 * The header takes list position 0, which the item click listener accounts for. The adapter is
	 * made once here and reused by every later reload.
	 */
	private void bindViews() {
		// 竞标palyer列表
		employeeList = (ListView) this.findViewById(R.id.listview_employee);

		// 头部
		View header = View.inflate(this.getApplicationContext(),
				R.layout.task_detail_header, null);
		iconView = (ImageView) header.findViewById(R.id.item_icon);
		nicknameView = (TextView) header.findViewById(R.id.item_nickname);
		priceView = (TextView) header.findViewById(R.id.item_price);
		taskIdView = (TextView) header.findViewById(R.id.task_id);
		publishTimeView = (TextView) header
				.findViewById(R.id.item_publish_time);
		deadlineView = (TextView) header.findViewById(R.id.item_deadline);
		stateView = (TextView) header.findViewById(R.id.item_task_state);
		trustView = (ImageView) header.findViewById(R.id.item_trust_state);
		locationView = (TextView) header.findViewById(R.id.item_location);
		// 任务描述
		detailView = (TextView) header.findViewById(R.id.task_detail);
		// 聊天按钮
		chatButton = (Button) header.findViewById(R.id.td_chat);
		
		// 添加列表头部
		employeeList.addHeaderView(header);

		// 底部btn
		bottomButton = (Button) this.findViewById(R.id.bottom_btn);
		
		// Starts with no items; GetPublishedTask fills it.
		adapter = new CompetitionAdapter(this, null, R.layout.item_employee_ex);
		//listView绑定该适配器
		employeeList.setAdapter(adapter);
		employeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项为列表头部
				if (position > 0) {
					// parent.getAdapter() is the header-wrapping adapter, so position maps
					// straight to the competition without subtracting one for the header.
					Competition competition = (Competition) parent
							.getAdapter().getItem(position);
					Intent intent = new Intent(ToHelpTaskDetailActivity.this,
							ToHelpUserDetailActivity.class);
					intent.putExtra("nuserid", competition.getNuserid());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Checked first in bindTaskDetails, so a creator who is also the worker gets the creator
	 * buttons.
	 */
	private boolean isCreator() {
		return creatorId == userId;
	}

	/**
	 * Example: workerId 0 and userId 42 gives true, so any signed-in user may bid while no worker
	 * is chosen.
	 */
	private boolean isUnclaimed() {
		// workerId 0 means no worker has been chosen yet.
		return workerId == 0 && workerId != userId;
	}

	/**
	 * Example: workerId 42 and userId 42 gives true; workerId 0 never counts as a worker, even if
	 * userId is 0.
	 */
	private boolean isWorker() {
		return workerId != 0 && workerId == userId;
	}

	/**
	 * Called on first load and again after each reload. It sets both visibility and listeners on
	 * every path, so buttons from an earlier state don't linger.
	 */
	private void bindTaskDetails() {
		// 更新任务详情
		final String publishTime = TimeFormatUtil.date2String(task.getTcreatetime());
		publishTimeView.setText(publishTime);
		final String deadlineTime = TimeFormatUtil.date2String(task.getTfinishtime());
		deadlineView.setText(deadlineTime);
		locationView.setText(task.getsCity());

		byte state = task.getNstatus();
		// 当前任务状态：0-定标中，1-进行中，2-待确认，3-已完成，4-已失败，5-已落选，6-已评价
		String[] stateNames = { "定标中", "进行中", "待确认", "已完成", "已失败", "已落选",
				"已评价" };
		// state must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
		stateView.setText(stateNames[state]);
		String[] payNames = { "待托管", "已托管" };

		// Only pay == 1 enables trustView; any other value, 0 included, disables it.
		byte pay = task.getNpay();
		
		Log.i("zx", "XXX:  "+pay);
		if (pay == 1) {
			trustView.setEnabled(true);
		}else{
			trustView.setEnabled(false);
		}
		

		// 根据用户不同给与不同任务按钮

		// 任务创建者BTN
		if (isCreator()) {
			// Also hidden again below, after the chat button, so the creator never sees the bottom
			// button.
			bottomButton.setVisibility(View.GONE);

			// The creator gets the action only while state is below 3 (bidding, in progress,
			// awaiting confirmation) and pay is 0; otherwise it stays hidden.
			if (state < 3) {
				actionView.setVisibility(View.VISIBLE);
				// Example: state 1 with pay 0 shows the action, which opens the trust page; state
				// 1 with pay 1 hides it.
				if(pay==0)
				{
					actionView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ToHelpTaskDetailActivity.this,
									DetailTrustActivity.class);
							Bundle bundle = new Bundle();
							// The trust page receives the id and amount as strings, built by
							// concatenating them with "".
							bundle.putString("taskId", task.getNtaskid() + "");
							bundle.putString("title", task.getStitle());
							bundle.putString("money", task.getFamount() + "");
							bundle.putString("startTime", publishTime);
							bundle.putString("endTime", deadlineTime);
							intent.putExtras(bundle);
							// 支付结果在onActivityResult中处理
							startActivityForResult(intent, 9000);
						}
					});
				}
				else{
					actionView.setVisibility(View.GONE);
				}
			} else {
				// 隐藏
				actionView.setVisibility(View.GONE);
			}
			chatButton.setVisibility(View.GONE);
			bottomButton.setVisibility(View.GONE);
		} else if (isWorker()) {
			// The chosen worker is offered bidding only while the task is still in the bidding
			// state 0.
			if (state == 0) {
				bottomButton.setText("竞标");
				bottomButton.setVisibility(View.VISIBLE);
				bottomButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openBidPage();
					}
				});
			} else if (state == 3) {
				bottomButton.setText("评分");
				bottomButton.setVisibility(View.VISIBLE);
				bottomButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开评价页面
						openRatingPage(task.getNtaskid(), task
								.getNcreaterid(), 0x0001);
					}
				});
			} else {
				bottomButton.setVisibility(View.GONE);
			}

			// 只有进行中、待确认、已完成的才显示聊天按钮
			if (state == 1 || state == 2 || state == 3) {
				chatButton.setVisibility(View.VISIBLE);
				chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The worker's own id is passed as the worker the chat belongs to.
						dialogChat(userId);
					}
				});
			} else {
				chatButton.setVisibility(View.GONE);
			}
		} else if (isUnclaimed()) {
			// 未认领
			if (state == 0) {
				bottomButton.setText("竞标");
				bottomButton.setVisibility(View.VISIBLE);
				bottomButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openBidPage();
					}
				});
			} else {
				bottomButton.setVisibility(View.GONE);
			}
			chatButton.setVisibility(View.GONE);
		} else {
			// Someone who is neither the creator nor the chosen worker, once a worker is set, gets
			// no bottom or chat button.
			bottomButton.setVisibility(View.GONE);
			chatButton.setVisibility(View.GONE);
		}

		// 任务详情-发布者
		nicknameView.setText(task.getsUsername());

		priceView.setText(task.getFamount() + "");
		taskIdView.setText(task.getNtaskid() + "");
		detailView.setText(task.getSdescript());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result from the trust or bid page reloads the task.
		if (resultCode == RESULT_OK
				&& requestCode == 9000) {
			// The reload rebinds the header buttons and then refreshes the bid list.
			new ReLoadTask().executeLimitedTask();
		}
	}

	/**
	 * 拦截物理返回按钮，刷新列表页面
	 */
	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK, so the calling list refreshes whether or not anything changed.
		setResult(RESULT_OK, this.getIntent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadTaskFromIntent, since every findViewById it triggers
		// looks in this layout.
		setContentView(R.layout.activity_task_tohelp_details);
		loadTaskFromIntent();
	}

	/**
	 * Fetches the task by the id of the current task. A null result keeps the old task and skips
	 * reloading the competitions.
	 */
	private class ReLoadTask extends MyAsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Runs off the main thread, reading whichever task object was set last.
			return TaskApi2.getTaskInfo(getApplicationContext(), task.getNtaskid());
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				task = (Taskbaseinfo) result;
				bindTaskDetails();
				// Competitions load only after the task is refreshed, because the row binding
				// reads task fields such as the worker id and the creator's name.
				new GetPublishedTask().executeLimitedTask();
			}
		}
	}

	/**
	 * Loads the competitions for the current task id into the shared adapter.
	 */
	private class GetPublishedTask extends
			MyAsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return TaskApi.loadCompetitions(getApplicationContext(),
					task.getNtaskid());
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				// The result must be an ArrayList of Competition; any other type throws
				// ClassCastException here.
				competitions = (ArrayList<Competition>) result;
				// A null result leaves the previously shown list as it is.
				adapter.setItems(competitions);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Lets the creator choose one competitor as the task's worker. Its workerId field shadows the
	 * activity's field, so inside this class the name means the chosen competitor.
	 */
	class BidTask extends MyAsyncTask<String, String, Object> {
		private long workerId;

		public BidTask(long workerId) {
			this.workerId = workerId;
		}

		@Override
		protected Object doInBackground(String... params) {
			return TaskApi.selectWorker(getApplicationContext(),
					task.getNtaskid(), workerId, task.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result shows nothing; a status of 1 finishes the screen and shows the server
			// message as well.
			MyStatus status = (MyStatus) result;
			if (status != null) {
				if (status.getStatus() == 1) {
					// 刷新一下
					setResult(RESULT_OK, getIntent());
					finish();
				}
				// The application context lets the toast outlive this activity, which may already
				// be finishing.
				Toast.makeText(ToHelpTaskDetailActivity.this.getApplicationContext(),
						status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Uses the user id read from UserSession at send time, not the cached userId, together with
	 * the task's creator id.
	 */
	class HelperSubmitTask extends MyAsyncTask<String, String, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			return TaskApi.submitHelperApply(ToHelpTaskDetailActivity.this,task.getNtaskid(), UserSession.getCurrentUser().getNuserid(),task.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			if (status != null) {
				// Status 1 leaves through onBackPressed so the caller gets RESULT_OK; status 0
				// only shows the message; other statuses show nothing.
				if (status.getStatus() == 1) {
					Toast.makeText(ToHelpTaskDetailActivity.this.getApplicationContext(),
							status.getMessage(), Toast.LENGTH_LONG).show();
					onBackPressed();
				}else if(status.getStatus() == 0){
					Toast.makeText(ToHelpTaskDetailActivity.this.getApplicationContext(),
							status.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * workerId picks which competitor's chat thread the message joins; the sender is always the
	 * cached userId.
	 */
	class ChatTask extends MyAsyncTask<String, String, Object> {

		private long workerId;
		private String content;

		public ChatTask(long workerId, String content) {
			this.workerId = workerId;
			this.content = content;
		}

		@Override
		protected Object doInBackground(String... params) {
			// An encoding failure becomes null, which onPostExecute reports as a failed request.
			try {
				// The arguments are ordered as task id, creator id, the worker the thread belongs
				// to, the sender, and the text.
				return TaskApi.sendChatMessage(
						ToHelpTaskDetailActivity.this.getApplicationContext(),
						task.getNtaskid(), task.getNcreaterid(), workerId,
						userId, content);
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			if (status == null) {
				Toast.makeText(ToHelpTaskDetailActivity.this.getApplicationContext(), "请求失败",
						Toast.LENGTH_LONG).show();
			} else {
				// Reloading the task also reloads the competitions, so the new chat line shows up.
				if (status.getStatus() == 1) {
					// 刷新一下
					new ReLoadTask().executeLimitedTask();
				}
				Toast.makeText(ToHelpTaskDetailActivity.this.getApplicationContext(),
						status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Each bind helper sets visibility on both branches, because a recycled row may still carry
	 * the buttons of another competition.
	 */
	class CompetitionAdapter extends BaseListAdapter<Competition> {

		public CompetitionAdapter(Context context, List<Competition> items,
				int layout) {
			super(context, items, layout);
		}

		/**
		 * Fills one row, then hands this competition's own state, not the task's, to each button
		 * and chat binder.
		 */
		private void bindCompetitionItem(ViewHolder holder,
				final Competition competition) {
			TextView usernameView = (TextView) holder
					.findView(R.id.td_username);
			usernameView.setText(competition.getsUserName());

			TextView competitionTextView = (TextView) holder
					.findView(R.id.td_announce);
			competitionTextView.setText(competition.getCompettext());

			// 取得用户等级
			TextView levelView = (TextView) holder
					.findView(R.id.td_level_content);
			// A missing level is shown as 0.
			levelView.setText((competition.getNlevel() == null ? 0
					: competition.getNlevel()) + "");

			TextView tv = (TextView) holder.findView(R.id.trust_status);
			bindStarRating(holder, competition);

			// 当前任务状态：0-定标中，1-进行中，2-待确认，3-已完成，4-已失败，5-已落选，6-已评价
			String[] stateNames = { "定标中", "进行中", "待确认", "已完成", "已失败","已落选" ,"已评价"};
			// Each competition carries its own status, so rows of one task can show different
			// states.
			byte state = competition.getNstatus();
			// Same 0 to 6 range as the task state names.
			tv.setText(stateNames[state]);
			//根据角色绑定聊天按钮
			bindChatButton(holder, competition, state);
			//根据角色和状态绑定竞标按钮按钮
			bindBidButton(holder, competition, stateNames, state);
			
			//根据角色和状态绑定确认完成按钮
			bindConfirmButton(holder, competition, state);

			//绑定聊天记录
			bindChatLog(holder, competition, state);
		}

		/**
		 * 绑定竞标按按钮并处理点击事件
		 * 
		 * @param holder
		 * @param competition
		 * @param stateNames
		 * @param state
		 */
		private void bindBidButton(ViewHolder holder,
				final Competition competition, String[] stateNames, int state) {
			// Captured as final so the click listener selects this row's competitor.
			final long competitorId = competition.getNuserid();
			// 定标中状态 且当前人为起始用户, 可以定标对方
			Button bidBtn = (Button) holder.findView(R.id.btn_bid);
			// Only the creator may choose a worker, and only while this competition is in the
			// bidding state.
			if (state == 0 && isCreator()) {
				bidBtn.setText("定标");
				bidBtn.setVisibility(View.VISIBLE);
				bidBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new BidTask(competitorId).executeLimitedTask();
					}
				});
			} else {
				bidBtn.setVisibility(View.GONE);
			}
		}

		/**
		 * 绑定聊天记录,如果有必要处理编辑框
		 * 
		 * @param holder
		 * @param competition
		 * @param state
		 */
		private void bindChatLog(ViewHolder holder,
				final Competition competition, int state) {
			// logs must not be null, since size() is called on it without a check.
			final long competitorId = competition.getNuserid();
			LinearLayout chatContainer = (LinearLayout) holder
					.findView(R.id.container_list_item);
			// Rows are recycled, so old chat lines must be cleared before this competition's logs
			// are added.
			chatContainer.removeAllViews();
			// Each processed line overwrites this flag, so its final value comes from the last
			// line handled before the loop ends or breaks.
			boolean editEnable = false;
			List<Tasktalklog> logs = competition.getTradelogs();
			// 从最后一条开始显示，如果最后一条来源为空或0，则显示编辑框
			for (int i = logs.size() - 1; i >= 0; --i) {
				Tasktalklog log = logs.get(i);
				// Checked before the value is unboxed into a long, which would throw on null.
				if (log.getnFromUserID() == null) {
					// 当前用户是任务创建者时显示编辑框
					if (userId == creatorId) {
						editEnable = true;
					}
					break;
				}
				long fromUserId = log.getnFromUserID();
				if (fromUserId == 0) {
					if (userId == creatorId) {
						editEnable = true;
					}
					break;
				}
				// mContext is the context the adapter was built with, used to inflate each chat
				// line.
				View chatView = View.inflate(mContext, R.layout.view_chat, null);
				TextView peopleView = (TextView) chatView
						.findViewById(R.id.chat_people);
				String fromName;
				String toName;
				TextView timeView = (TextView) chatView
						.findViewById(R.id.chat_time);
				timeView.setText(TimeFormatUtil.time2String(log.gettSendTime()));
				// The cases follow the viewer's role in this log: the hirer, the worker, or a
				// third party. A third party never gets the edit box.
				if (log.getnHirerID() == userId) {
					// 起始用户
					// 发送人是我
					if (fromUserId == userId) {
						fromName = "你";
						toName = competition.getsUserName();
						chatView.setEnabled(true);
						editEnable = false;
					} else {
						fromName = competition.getsUserName();
						toName = "你";
						chatView.setEnabled(false);
						editEnable = true;
					}
				} else if (log.getnWorkerID() == userId) {
					// 加工者
					if (fromUserId == userId) {
						fromName = "你";
						chatView.setEnabled(false);
						toName = task.getsUsername();
						editEnable = false;
					} else {
						fromName = task.getsUsername();
						toName = "你";
						chatView.setEnabled(true);
						editEnable = true;
					}
				} else {
					if (fromUserId == creatorId) {
						chatView.setEnabled(true);
						fromName = task.getsUsername();
						toName = competition.getsUserName();
						editEnable = false;
					} else {
						fromName = competition.getsUserName();
						toName = task.getsUsername();
						editEnable = false;
						chatView.setEnabled(false);
					}
				}
				// chat_people takes three arguments: the sender, the receiver and the message,
				// rendered as HTML.
				peopleView.setText(Html.fromHtml(mContext.getString(R.string.chat_people, fromName,toName,log.getsMessage())));
				chatContainer.addView(chatView);
			}
			// 根据需求确定是否添加编辑框
			if (editEnable && state == 0) {
				View editView = View.inflate(mContext, R.layout.view_chat_edit,
						null);
				final EditText editor = (EditText) editView
						.findViewById(R.id.chat_editor);
				Button sendButton = (Button) editView
						.findViewById(R.id.chat_send);
				sendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is read when Send is tapped, and the message goes to this row's
						// competitor.
						new ChatTask(competitorId, editor.getText().toString())
								.executeLimitedTask();
					}
				});

				chatContainer.addView(editView);
			}
		}

		/**
		 * 绑定星级显示
		 * 
		 * @param holder
		 * @param competition
		 */
		private void bindStarRating(ViewHolder holder,
				final Competition competition) {
			// Each competition shows its own quality sum divided by its rating count.
			RatingBar rateView = (RatingBar) holder
					.findView(R.id.td_employee_star);
			// A zero ntotal gives a rating of 0 instead of dividing by zero.
			rateView.setRating(competition.getNtotal() == 0 ? 0 : competition
					.getNqualitysum() / competition.getNtotal());
		}

		/**
		 * 绑定确认完成按钮,并处理点击事件
		 * 
		 * @param holder
		 * @param competition
		 * @param state
		 */
		private void bindConfirmButton(ViewHolder holder,
				final Competition competition, int state) {
			// Compares against the worker and creator ids of the reloaded task, not the cached
			// fields, so a worker chosen after loading is recognized here.
			Button confirmButton = (Button) holder
					.findView(R.id.btn_employee_rating);
			// The worker submits through HelperSubmitTask while the task is in progress; the
			// creator confirms while it awaits confirmation, which opens rating for this
			// competitor.
			if (state == 1 && userId == task.getNworkerid()) {
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText("确认完成");
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 加工者提交完成
						new HelperSubmitTask().executeLimitedTask();
					}
				});
			} else if (state == 2 && userId == task.getNcreaterid()) {
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText("确认完成");
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 创建者确认完成后对竞标者评分
						openRatingPage(task.getNtaskid(),
								competition.getNuserid(), 0x0001);
					}
				});

			} else {
				confirmButton.setVisibility(View.GONE);
			}
		}

		/**
		 * 处理聊天按钮
		 * 
		 * @param holder
		 * @param competition
		 * @param state
		 */
		private void bindChatButton(ViewHolder holder,
				final Competition competition, int state) {
			// Only the creator gets a per-row chat button, and its dialog sends to this row's
			// competitor.
			Button chatButton = (Button) holder.findView(R.id.td_chat);
			// 进行中、待确认、已完成且当前人为起始用户时可以聊天
			if ((state == 1 || state == 2 || state == 3) && isCreator()) {
				chatButton.setVisibility(View.VISIBLE);
				chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogChat(competition.getNuserid());
					}
				});
			} else {
				chatButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void bindView(ViewHolder holder, Competition item) {
			// Each row is bound in full, so nothing from a previous competition stays on a
			// recycled row.
			bindCompetitionItem(holder, item);
		}
	}

	/**
	 * 打开竞标页面，竞标成功返回后刷新
	 */
	private void openBidPage() {
		// Passes the whole task object; a RESULT_OK return uses request code 9000, which triggers
		// the reload in onActivityResult.
		Intent intent = new Intent(this, BidActivity.class);
		intent.putExtra("taskbaseinfo", task);
		startActivityForResult(intent, 9000);
	}

	/**
	 * 弹出聊天输入框，把内容发送到指定竞标者的聊天记录
	 */
	private void dialogChat(final long chatWorkerId){
		// With no task there is no title or task id to send with, so no dialog is shown.
		if(task!=null){
			// The text is read only when Send is pressed; an empty field is sent as an empty
			// message.
			final EditText editor = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle(task.getStitle())
					.setView(editor)
					.setPositiveButton("发送", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new ChatTask(chatWorkerId, editor.getText().toString())
									.executeLimitedTask();
						}
					})
					.setNegativeButton("取消", null)
					.show();
		}
	}
}
