/*
 * Shows one published task's details above a list of competitions on it, and lets the task's
 * creator read and answer each competitor's messages. onCreate sets the layout, then loadTaskInfo
 * reads the Taskbaseinfo passed in the intent, builds the title bar, list header and adapter, and
 * fills the header. It then starts ReLoadTask, which fetches the task again and chains
 * GetPublishedTask to load competitions into the adapter. Sending a chat with status 1, or coming
 * back from the chat screen (request 9000) with RESULT_OK, runs that same reload chain. All tasks
 * read the shared taskInfo and the ids captured at load time.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.ability.view.BaseListAdapter;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.ability.view.ViewHolder;
import com.cyranex.game.cn.entity.Competition;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Tasktalklog;
import com.cyranex.game.cn.utils.TimeFormatUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PublishTaskDetailActivity extends BaseActivity {
	/**
	 * Replaced by each successful ReLoadTask; every background task reads its task id when it
	 * runs, so it always uses the latest copy.
	 */
	Taskbaseinfo taskInfo;
	BaseListAdapter<Competition> adapter;
	ArrayList<Competition> competitions;
	private FrameLayout backButton;
	private TextView titleView;
	@SuppressWarnings("unused")
	private TextView actionView;
	private TextView userNameView;

	private TextView levelView;
	private ImageView iconView;
	private TextView taskTitleView;
	private TextView taskIdView;
	private TextView publishTimeView;
	private TextView deadlineView;
	private TextView stateView;
	private TextView detailView;
	private ListView employeeList;

	/**
	 * These ids are taken once from the intent's task in loadTaskInfo and are not updated when
	 * ReLoadTask replaces taskInfo.
	 */
	private long userId;
	private long createrId;
	private long workerId;

	/**
	 * If the extras or the "item" entry are missing, nothing is bound and no request is made; only
	 * the bare layout is shown.
	 */
	private void loadTaskInfo() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			taskInfo = (Taskbaseinfo) extras.get("item");
			if (taskInfo != null) {
				userId = UserSession.getCurrentUser().getNuserid();
				createrId = taskInfo.getNcreaterid();
				workerId = taskInfo.getNworkerid();

				// Order matters: refreshDetail writes into header views that initHeaderAndList
				// looks up, and the reload chain ends in adapter.setItems, so the adapter must
				// exist first.
				initTitleBar(this, taskInfo.getStitle());
				initHeaderAndList();
				refreshDetail();
				new ReLoadTask().executeLimitedTask();
			}
		}
	}

	private void initHeaderAndList() {
		employeeList = (ListView) findViewById(R.id.listview_employee);
		// The header scrolls with the competitions because it is added as a list header, which
		// also makes it position 0 for item clicks.
		View headerView = View.inflate(getApplicationContext(), R.layout.task_detail_header, null);
		iconView = (ImageView) headerView.findViewById(R.id.td_icon);
		userNameView = (TextView) headerView.findViewById(R.id.td_username);
		levelView = (TextView) headerView.findViewById(R.id.td_level_content);
		taskTitleView = (TextView) headerView.findViewById(R.id.td_title);
		taskIdView = (TextView) headerView.findViewById(R.id.td_taskId);
		publishTimeView = (TextView) headerView.findViewById(R.id.item_publish_time);
		deadlineView = (TextView) headerView.findViewById(R.id.item_deadline);
		stateView = (TextView) headerView.findViewById(R.id.td_taskstate);
		detailView = (TextView) headerView.findViewById(R.id.td_detail);
		employeeList.addHeaderView(headerView);

		// Starts with a null list; GetPublishedTask supplies the items later through setItems.
		adapter = new CompetitionAdapter(this, null, R.layout.item_employee_ex);
		employeeList.setAdapter(adapter);
		employeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * The back button calls act.onBackPressed, which this activity overrides to return RESULT_OK.
	 */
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

		actionView = (TextView) findViewById(R.id.t_action);
		actionView.setVisibility(View.GONE);
	}

	private void refreshDetail() {
		userNameView.setText(taskInfo.getsUsername());
		taskTitleView.setText(taskInfo.getStitle());
		// Appending "" turns the id into text; passing a number to setText would make it be read
		// as a resource id.
		taskIdView.setText(taskInfo.getNtaskid() + "");
		publishTimeView.setText(TimeFormatUtil.date2String(taskInfo.getTcreatetime()));
		deadlineView.setText(TimeFormatUtil.date2String(taskInfo.getTfinishtime()));
		// nstatus is used directly as the index, so status 0 shows the first label and status 3
		// the fourth.
		stateView.setText(new String[] { "定标中", "进行中", "待确认", "已完成", "已失败", "已落选", "已评价" }[taskInfo.getNstatus()]);
		detailView.setText(taskInfo.getSdescript());
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Only a RESULT_OK from request 9000, the chat screen opened by setupChatButton, triggers
		// a reload; other results are ignored.
		if (responseCode == Activity.RESULT_OK){
			if(requestCode == 9000){
				new ReLoadTask().executeLimitedTask();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK with the original intent, whatever changed on this
		// screen.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_publish_details);
		loadTaskInfo();
	}

	/**
	 * Binds each competition row through bindItem: name, text, chat button and chat log.
	 */
	class CompetitionAdapter extends BaseListAdapter<Competition> {

		public CompetitionAdapter(Context context, List<Competition> list, int layoutId) {
			super(context, list, layoutId);
		}

		/**
		 * The competitor's id goes under the "wokerid" key and the creator's id under "hirerid";
		 * request code 9000 makes onActivityResult reload on return.
		 */
		private void setupChatButton(ViewHolder holder, final Competition item, int state) {
			Button chatButton = (Button) holder.findView(R.id.td_chat);
			// only the task's creator may chat, and only in states 1, 2 and 3
			if ((state == 1 || state == 2 || state == 3) && isCreator()) {
				chatButton.setVisibility(View.VISIBLE);
				chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final Intent intent = new Intent();
						intent.setClass(PublishTaskDetailActivity.this, ChatActivity.class);
						intent.putExtra("taskid", taskInfo.getNtaskid());
						intent.putExtra("wokerid", item.getNuserid());
						intent.putExtra("hirerid", taskInfo.getNcreaterid());
						startActivityForResult(intent, 9000);
					}
				});
			} else {
				chatButton.setVisibility(View.GONE);
			}
		}

		/**
		 * Uses the ids captured in loadTaskInfo, not the current taskInfo.
		 */
		private boolean isCreator(){
			return createrId == userId;
		}
		
		private void bindStatusText(ViewHolder holder, final Competition item, String textList[], int curState) {
		}

		private void bindExtra(ViewHolder holder, final Competition item) {

		}

		private void bindTradeState(ViewHolder holder, Competition item, int curState) {
		}

		/**
		 * Views are added in visiting order, so the entry at the highest index ends up on top.
		 */
		private void bindChatLog(ViewHolder holder, Competition item, int state) {
			// ChatTask receives the competitor's user id as its worker id.
			long competitorId = item.getNuserid();
			LinearLayout chatLayout = (LinearLayout) holder.findView(R.id.container_list_item);
			// Rows are recycled, so earlier bubbles must be cleared before rebuilding or they
			// would pile up.
			chatLayout.removeAllViews();

			boolean canTalk = false;
			final List<Tasktalklog> talklogs = item.getTradelogs();
			// canTalk is overwritten on every visit, so the last entry visited decides it.
			// Example: if index 1 was sent by the user and index 0 by the competitor to the user
			// as hirer, index 1 sets false, then index 0 sets true and the editor appears.
			for (int i = talklogs.size() - 1; i >= 0; --i) {
				Tasktalklog chat = talklogs.get(i);
				// A null sender is tested before the unboxing below, which would throw otherwise;
				// like sender 0, it ends the walk and lets only the creator reply.
				if(chat.getnFromUserID() == null){
					if(userId == createrId) canTalk = true;
					break;
				}
				long sender = chat.getnFromUserID();
				if (sender == 0) {
					if(userId == createrId) canTalk = true;	
					break;
				} else {
					View itemview = View.inflate(mContext, R.layout.view_chat, null);
					TextView chatPeople = (TextView) itemview.findViewById(R.id.chat_people);
					TextView chatTime = (TextView) itemview.findViewById(R.id.chat_time);
					chatTime.setText(TimeFormatUtil.time2String(chat.gettSendTime()));
					String from, to;
					// Three viewpoints: the user is the message's hirer, its worker, or neither;
					// in the last case both names are shown and replying is never offered.
					if (chat.getnHirerID() == userId) {
						if (sender == userId) {
							from = "你";
							to = item.getsUserName();
							canTalk = false;
						} else {
							from = item.getsUserName();
							to = "你";
							canTalk = true;
						}
					} else if (chat.getnWorkerID() == userId) {
						if (sender == userId) {
							from = "你";
							to = taskInfo.getsUsername();
							canTalk = false;
						} else {
							from = taskInfo.getsUsername();
							to = "你";
							canTalk = true;
						}
					} else {
						if (sender == createrId) {
							from = taskInfo.getsUsername();
							to = item.getsUserName();
						} else {
							from = item.getsUserName();
							to = taskInfo.getsUsername();
						}
						canTalk = false;
					}
					// The chat_people string is formatted with sender, receiver and message, then
					// parsed as HTML.
					chatPeople.setText(Html.fromHtml(mContext.getString(R.string.chat_people, from, to, chat.getsMessage())));
					chatLayout.addView(itemview);
				}
			}
			// the reply editor is only offered while the competition is in state 0
			if (canTalk && state == 0) {
				View itemview = View.inflate(mContext, R.layout.view_chat_edit, null);
				final EditText chatContent = (EditText) itemview.findViewById(R.id.chat_editor);
				Button chatButton = (Button) itemview.findViewById(R.id.chat_send);
				chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Blank input sends nothing, but the field is still cleared and the hint
						// still changed.
						String content = chatContent.getText().toString().trim();
						if (content != null && content.length() > 0) {
							new ChatTask(competitorId, content).executeLimitedTask();
						}
						chatContent.setText("");
						chatContent.setHint("已发送");
					}
				});
				chatLayout.addView(itemview);
			}
		}

		private void bindItem(ViewHolder holder, Competition item) {
			TextView username = (TextView) holder.findView(R.id.td_username);
			username.setText(item.getsUserName());

			TextView announce = (TextView) holder.findView(R.id.td_announce);
			announce.setText(item.getCompettext());

			bindExtra(holder, item);

			// Same label table as the task state in refreshDetail, indexed the same way.
			String textList[] = new String[] { "定标中", "进行中", "待确认", "已完成", "已失败", "已落选", "已评价" };

			// The byte status is widened to int for the helper calls.
			byte curState = item.getNstatus();

			setupChatButton(holder, item, curState);

			bindStatusText(holder, item, textList, curState);
			bindTradeState(holder, item, curState);
			bindChatLog(holder, item, curState);
		}

		@Override
		public void bindView(ViewHolder holder, Competition item) {
			bindItem(holder, item);
		}
	}

	/**
	 * Sends one message as the current user to the given competitor; its workerId field hides the
	 * activity's field of the same name.
	 */
	class ChatTask extends MyAsyncTask<String, String, Object> {
		private String content;
		private long workerId;

		public ChatTask(long workerId, String content) {
			this.workerId = workerId;
			this.content = content;
		}

		@Override
		protected Object doInBackground(String... params) {
			MyStatus response = null;
			try {
				// Sends the task id, the creator as hirer, the competitor as worker and the
				// current user as sender.
				response = TaskApi.sendChatMessage(getApplicationContext(), taskInfo.getNtaskid(),
						taskInfo.getNcreaterid(), workerId, userId, content);
			} catch (UnsupportedEncodingException e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus msg = (MyStatus) result;
			if (msg == null) {
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
			} else {
				// Status 1 reloads the task and competitions so the new message shows; the
				// server's message is shown for any non-null reply.
				if(msg.getStatus() == 1){
					new ReLoadTask().executeLimitedTask();
				}
				Toast.makeText(getApplicationContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	private class ReLoadTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... strings) {
			return TaskApi2.getTaskInfo(getApplicationContext(), taskInfo.getNtaskid());
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result keeps the old taskInfo and skips loading competitions.
			if (result != null) {
				taskInfo = (Taskbaseinfo) result;
				refreshDetail();
				new GetPublishedTask().executeLimitedTask();
			}
		}
	}

	private class GetPublishedTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... strings) {
			return TaskApi.loadCompetitions(getApplicationContext(), taskInfo.getNtaskid());
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				// The list replaces the adapter's items completely, then the view is redrawn.
				competitions = (ArrayList<Competition>) result;
				adapter.setItems(competitions);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("unused")
	private class HelperSubmitTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return TaskApi.submitHelperApply(PublishTaskDetailActivity.this, taskInfo.getNtaskid(),
					UserSession.getCurrentUser().getNuserid().longValue(), taskInfo.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			if (status != null && status.getStatus() == 1) {
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
				onBackPressed();
			} else if (status != null && status.getStatus() == 0) {
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressWarnings("unused")
	private class BidTask extends MyAsyncTask<String, String, Object> {
		private long workerId;

		public BidTask(long workerId) {
			this.workerId = workerId;
		}

		@Override
		protected Object doInBackground(String... params) {
			return TaskApi.selectWorker(getApplicationContext(), taskInfo.getNtaskid(), workerId,
					taskInfo.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			if (status != null) {
				if(status.getStatus() == 1 ){
					finish();
				}
				Toast.makeText(getApplicationContext(), status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
