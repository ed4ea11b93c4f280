/*
 * Shows one joined task to the worker: a header with task fields, and below it the task's
 * competitions, each with its chat log and possibly a chat editor. onCreate calls loadTask, which
 * takes the Taskbaseinfo passed under "item", fills the header at once and starts ReLoadTask.
 * ReLoadTask refetches the task, refreshes the header and then runs GetPublishedTask to load the
 * competitions into the adapter. Sending a chat through ChatTask, or an OK return from
 * ChatActivity, triggers ReLoadTask again. Back returns RESULT_OK to the caller.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 我参与的任务的详情 —— 执行方用
 */
public class JoinTaskDetailActivity extends BaseActivity {

	private FrameLayout backButton;	
	private TextView titleView;		
	private TextView actionView;

	private ImageView iconView;
	private TextView usernameView;
	private TextView levelView;
	private TextView taskTitleView;
	private TextView taskIdView;
	private TextView publishTimeView;
	private TextView deadlineView;
	private TextView stateView;
	private TextView detailView;

	private ListView employeeList;

	BaseListAdapter<Competition> employeeAdapter;

	/**
	 * This is first the object passed in the intent and is then replaced by each successful
	 * ReLoadTask; the adapter and all tasks read it.
	 */
	Taskbaseinfo task;
	ArrayList<Competition> competitions;

	/**
	 * These ids are captured once in loadTask from the session and the passed task; reloading the
	 * task does not refresh them.
	 */
	private long userId;
	private long creatorId;
	private long workerId;

	/**
	 * Without an "item" extra nothing is set up. setupViews must run before onTaskUpdated because
	 * it creates the header views that onTaskUpdated fills.
	 */
	private void loadTask() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			task = (Taskbaseinfo) extras.get("item");
			if (task != null) {
				userId = UserSession.getCurrentUser().getNuserid();
				creatorId = task.getNcreaterid();
				workerId = task.getNworkerid();

				this.setupTitleBar(this, task.getStitle());// 设置标题
				this.setupViews();

				// Shows the passed-in data right away, while ReLoadTask fetches the current
				// version.
				onTaskUpdated();

				new ReLoadTask().executeLimitedTask();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_publish_details);// 加载布局文件

		this.loadTask();
	}

	/**
	 * 设定标题栏
	 */
	private void setupTitleBar(Activity activity, String title) {
		backButton = (FrameLayout) findViewById(R.id.t_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JoinTaskDetailActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.t_title);
		titleView.setText(title);
		actionView = (TextView) findViewById(R.id.t_action);
		actionView.setVisibility(View.GONE);
	}

	private void setupViews() {

		employeeList = (ListView) findViewById(R.id.listview_employee);// 加载得到详情的列表

		// The header is inflated separately and added before setAdapter, which older platform
		// versions require for header views.
		View header = View.inflate(getApplicationContext(),
				R.layout.task_detail_header, null);

		iconView = (ImageView) header.findViewById(R.id.td_icon);
		usernameView = (TextView) header.findViewById(R.id.td_username);
		levelView = (TextView) header.findViewById(R.id.td_level_content);
		taskTitleView = (TextView) header.findViewById(R.id.td_title);
		taskIdView = (TextView) header.findViewById(R.id.td_taskId);
		publishTimeView = (TextView) header.findViewById(R.id.item_publish_time);
		deadlineView = (TextView) header.findViewById(R.id.item_deadline);
		stateView = (TextView) header.findViewById(R.id.td_taskstate);
		detailView = (TextView) header.findViewById(R.id.td_detail);

		employeeList.addHeaderView(header);
		// Items stay null until GetPublishedTask delivers the competitions.
		employeeAdapter = new CompetitionAdapter(this, null, R.layout.item_employee_ex);
		employeeList.setAdapter(employeeAdapter);

		employeeList.setOnItemClickListener(new OnItemClickListener() {// 点击条目动作

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	class CompetitionAdapter extends BaseListAdapter<Competition> {

		public CompetitionAdapter(Context context, List<Competition> items,
				int resource) {
			super(context, items, resource);
		}

		/**
		 * The chat button shows only for statuses 1–3 and only when the viewer is the task creator
		 * or this competitor. It opens ChatActivity with request code 9000, passing the competitor
		 * id under the key "wokerid".
		 */
		private void updateChatButton(ViewHolder holder, final Competition employee,
				int status) {
			Button btnChat = (Button) holder.findView(R.id.td_chat);//从吧视图中加载ID为R.id.td_chat的控件
			if ((status == 1 || status == 2 || status == 3)
					&& (isCreator() || employee.getNuserid() == userId)) {
				btnChat.setVisibility(View.VISIBLE);
				btnChat.setOnClickListener(new OnClickListener() {// 设定按钮的单击事件

							@Override
							public void onClick(View v) {
								Intent i = new Intent(
										JoinTaskDetailActivity.this,
										ChatActivity.class);
								i.putExtra("taskid", task.getNtaskid());
								i.putExtra("wokerid", employee.getNuserid());
								i.putExtra("hirerid", task.getNcreaterid());
								JoinTaskDetailActivity.this
										.startActivityForResult(i, 9000);
							}
						});
			} else {
				btnChat.setVisibility(View.GONE);
			}
		}

		private void updateStatusLabels(ViewHolder holder, Competition employee,
				String[] statuses, int status) {
		}

		private void bindItem(ViewHolder holder, Competition employee) {

			TextView username = (TextView) holder.findView(R.id.td_username);
			username.setText(employee.getsUserName());

			TextView announce = (TextView) holder.findView(R.id.td_announce);
			announce.setText(employee.getCompettext());

			updateAnnouncement(holder, employee);

			String[] statenames = new String[] { "定标中", "进行中", "待确认", "已完成",
					"已失败", "已落选", "已评价" };

			byte status = employee.getNstatus();
			
			updateChatButton(holder, employee, status);
			updateStatusLabels(holder, employee, statenames, status);
			updateStatusView(holder, employee, status);
			renderChatLog(holder, employee, status);
		}

		/**
		 * 渲染交谈记录，条件满足时添加聊天输入框
		 */
		private void renderChatLog(ViewHolder holder,
				final Competition employee, int status) {
			final long empUserId = employee.getNuserid();

			LinearLayout containerChatLog = (LinearLayout) holder
					.findView(R.id.container_list_item);
			// Clears what the row showed before, so rebinding does not stack a second copy of the
			// log.
			containerChatLog.removeAllViews();

			boolean canChat = false;

			List<Tasktalklog> chatlog = employee.getTradelogs();//交易日记
			for (int i = chatlog.size() - 1; i >= 0; i--) {

				final Tasktalklog chat = chatlog.get(i);//取出i位置上的
				// A null sender is checked before it is unboxed into a long below. It ends the
				// walk, and it allows chatting only for the task creator.
				if (chat.getnFromUserID() == null) {
					if (userId == creatorId) {//如果任务的创建者id=用户id
						canChat = true;
					}
					break;
				}

				long fromId = chat.getnFromUserID();
				if (fromId != 0) {
					View item = View.inflate(mContext, R.layout.view_chat,//采用一个转换器将viewchat变成一个View
							null);

					// peopleChat:就是谁对谁
					TextView peopleChat = (TextView) item
							.findViewById(R.id.chat_people);
					TextView timeChat = (TextView) item
							.findViewById(R.id.chat_time);
					timeChat.setText(TimeFormatUtil.time2String(chat
							.gettSendTime()));

					String fromName;
					String toName;

					// The viewer is either the hirer of this entry, its worker, or neither. In the
					// first two cases the viewer may reply only when the other side sent this
					// entry; a bystander never may.
					if (chat.getnHirerID() == userId) {
						if (fromId == userId) {
							fromName = "你";
							toName = employee.getsUserName();
							canChat = false;
						} else {
							fromName = employee.getsUserName();
							toName = "你";
							canChat = true;
						}
					} else if (chat.getnWorkerID() == userId) {
						if (fromId == userId) {
							fromName = "你";
							toName = JoinTaskDetailActivity.this.task.getsUsername();
							canChat = false;
						} else {
							fromName = JoinTaskDetailActivity.this.task.getsUsername();
							toName = "你";
							canChat = true;
						}
					} else {
						if (fromId == creatorId) {
							fromName = JoinTaskDetailActivity.this.task.getsUsername();
							toName = employee.getsUserName();
						} else {
							fromName = employee.getsUserName();
							toName = JoinTaskDetailActivity.this.task.getsUsername();
						}
						canChat = false;
					}

					// The chat_people string is formatted with sender, receiver and message, then
					// rendered as HTML.
					peopleChat.setText(Html.fromHtml(mContext.getString(
							R.string.chat_people, fromName, toName, chat.getsMessage())));

					containerChatLog.addView(item);//加载到指定容器当中
				} else {
					// A sender id of 0 ends the walk the same way as a null sender.
					if (userId == creatorId) {
						canChat = true;
					}
					break;
				}

			}

			// The editor is added only while the competition status is 0. Empty or whitespace-only
			// text is rejected with a toast, and anything else is sent for this competitor.
			if (canChat) {
				// 添加聊天模块
				if (status == 0) {
					View chatView = View.inflate(mContext,
							R.layout.view_chat_edit, null);

					final EditText chatEditor = (EditText) chatView//得到可编辑文本，就是评论的地。
							.findViewById(R.id.chat_editor);
					Button sendBtn = (Button) chatView.findViewById(R.id.chat_send);//发送按钮
					sendBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String content = chatEditor.getText().toString().trim();
							if (TextUtils.isEmpty(content)) {
								Toast.makeText(mContext, "交谈信息不能为空",
										Toast.LENGTH_SHORT).show();
							} else {
								ChatTask chatTask = new ChatTask(empUserId,
										content);
								chatTask.executeLimitedTask();
							}
						}
					});
					containerChatLog.addView(chatView);
				}
			}
		}

		private void updateStatusView(ViewHolder holder, Competition employee,
				int status) {
		}

		private void updateAnnouncement(ViewHolder holder, Competition employee) {
		}

		@Override
		public void bindView(ViewHolder holder, Competition employee) {
			this.bindItem(holder, employee);
		}

	}

	/**
	 * Activity 结果返回处理（如果发表了新的日志，则更新列表）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 9000 comes from the chat button, and the reload shows any messages sent in
		// ChatActivity.
		if (resultCode == RESULT_OK && requestCode == 9000) {
			new ReLoadTask().executeLimitedTask();
		}
	}

	// ************************************************
	// ***************** 内部类 ***********************
	// ************************************************
	/**
	 * 重新加载任务信息
	 */
	private class ReLoadTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... args) {
			// Competitions are loaded only after this fetch succeeds. A null result leaves the
			// header as it was and the list unfilled.
			return TaskApi2.getTaskInfo(
					JoinTaskDetailActivity.this.getApplicationContext(),
					task.getNtaskid());
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				JoinTaskDetailActivity.this.task = (Taskbaseinfo) result;

				onTaskUpdated();
				new GetPublishedTask().executeLimitedTask();//从后台调 出publishtask
			}
		}
	}

	private void onTaskUpdated() {
		usernameView.setText(task.getsUsername());
		taskTitleView.setText(task.getStitle());
		taskIdView.setText(task.getNtaskid() + "");
		publishTimeView.setText(TimeFormatUtil.date2String(task.getTcreatetime()));
		deadlineView.setText(TimeFormatUtil.date2String(task.getTfinishtime()));
		// getNstatus must be between 0 and 6 to index these seven labels.
		stateView.setText(new String[] { "定标中", "进行中", "待确认", "已完成", "已失败", "已落选", "已评价" }[task.getNstatus()]);
		detailView.setText(task.getSdescript());
	}

	/**
	 * 加载报名列表
	 */
	private class GetPublishedTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... args) {
			return TaskApi.loadCompetitions(
					JoinTaskDetailActivity.this.getApplicationContext(),
					task.getNtaskid());
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				// A non-null result replaces the adapter's items as a whole.
				competitions = (ArrayList<Competition>) result;
				employeeAdapter.setItems(competitions);//更新列表内容，并且重新填充。
				employeeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 聊天
	 */
	class ChatTask extends MyAsyncTask<String, String, Object> {

		/**
		 * Shadows the activity field and holds the competitor id captured when the send button was
		 * bound.
		 */
		private long workerId;
		private String content;

		public ChatTask(long workerId, String content) {
			this.workerId = workerId;
			this.content = content;
		}

		@Override
		protected Object doInBackground(String... args) {
			MyStatus status = null;
			try {
				// The current user is sent as the sender, together with the task's creator and the
				// competitor. An UnsupportedEncodingException leaves status null, which leads to
				// the failure toast.
				status = TaskApi.sendChatMessage(
						JoinTaskDetailActivity.this.getApplicationContext(),
						task.getNtaskid(), task.getNcreaterid(), workerId,
						userId, content);
			} catch (UnsupportedEncodingException e) {
			}
			return status;
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;
			if (status == null) {
				Toast.makeText(JoinTaskDetailActivity.this.getApplicationContext(),
						"请求失败", Toast.LENGTH_LONG).show();
			} else {
				// Status 1 triggers a reload so the new message appears in the log. The server
				// message is shown whatever the status.
				if (status.getStatus() == 1) {

					new ReLoadTask().executeLimitedTask();
				}

				Toast.makeText(JoinTaskDetailActivity.this.getApplicationContext(),
						status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 交给发布者的同时提交的报名表
	 */
	private class HelperSubmitTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... args) {
			// On status 1 the screen closes through onBackPressed, so the caller still gets
			// RESULT_OK. Status 0 only shows the message, and any other result is ignored.
			return TaskApi.submitHelperApply(JoinTaskDetailActivity.this, task.getNtaskid(),
					UserSession.getCurrentUser().getNuserid(), task.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;

			if (status != null && status.getStatus() == 1) {
				Toast.makeText(JoinTaskDetailActivity.this.getApplicationContext(),
						status.getMessage(), Toast.LENGTH_LONG).show();
				JoinTaskDetailActivity.this.onBackPressed();
			} else if (status != null && status.getStatus() == 0) {
				Toast.makeText(JoinTaskDetailActivity.this.getApplicationContext(),
						status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 选中的时候，进行接单
	 */
	private class BidTask extends MyAsyncTask<String, String, Object> {
		private long workerId;

		public BidTask(long workerId) {
			this.workerId = workerId;
		}

		@Override
		protected Object doInBackground(String... args) {
			// On status 1 the screen closes through finish, which sets no result. The server
			// message is shown whenever a status comes back.
			return TaskApi.selectWorker(
					JoinTaskDetailActivity.this.getApplicationContext(),
					task.getNtaskid(), this.workerId,
					task.getNcreaterid());
		}

		@Override
		protected void onPostExecute(Object result) {
			MyStatus status = (MyStatus) result;

			if (status != null) {
				if (status.getStatus() == 1) {
					
					JoinTaskDetailActivity.this.finish();
				}

				Toast.makeText(JoinTaskDetailActivity.this.getApplicationContext(),
						status.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The launch intent is sent back with RESULT_OK, which is the result JoinTaskActivity's
		// request-2000 handler reloads on.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * 判断是否为发布者
	 */
	private boolean isCreator() {
		// Compares the ids captured in loadTask; this decides who besides the competitor sees the
		// chat button.
		return creatorId == userId;
	}
}
