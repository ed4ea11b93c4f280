/*
 * Lists the tasks the current user has joined, in a pull-to-refresh list filtered by one of four
 * buttons. A filter tap or pull-down clears the list and starts a DataLoader with a type code. The
 * loader fetches page pageOffset from TaskApi2.getJoinedTasks in the background, appends it to
 * tasks, hands that list to the adapter and advances pageOffset; pull-up fetches the next page
 * without clearing. pageOffset and taskType are static, so every instance shares them, and
 * onDestroy cancels the loader and resets both. Tapping a row opens ToHelpTaskDetailActivity for
 * result 2000, and an OK result reloads the "all" filter.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.ability.view.BaseListAdapter;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.ability.view.ViewHolder;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Userinfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 我参与的任务
 */
public class JoinTaskActivity extends BaseActivity implements OnClickListener {

	private FrameLayout backButton;	
	private TextView titleView;		
	private TextView actionView;

	private Button allButton;
	private Button alreadyButton;
	private Button biddingButton;
	private Button finishButton;

	private PullToRefreshListView refreshList;
	ListView listView;

	private BaseListAdapter<Taskbaseinfo> taskAdapter;

	/**
	 * Pages accumulate here across loads, and onPostExecute passes this same list to the adapter.
	 * It stays null until initButtonsAndList runs, which onCreate does before the first load.
	 */
	LinkedList<Taskbaseinfo> tasks = null;
	/**
	 * Index of the next page to request. It is static, so it outlives the instance and is shared;
	 * onDestroy puts it back to 0.
	 */
	static int pageOffset = 0;
	AnimationDrawable loadingAnimation;
	private LinearLayout loadingLayout;
	private DataLoader loader;

	/**
	 * Filter code of the last chosen button ("0" all, "2" already, "1" bidding, "3" finish),
	 * reused by both pull directions.
	 */
	static String taskType = "0";

	/**
	 * Wires the back control to finish this screen and hides the title bar's action text.
	 */
	private void setupTitleBar(Activity mActivity, String title) {
		backButton = (FrameLayout) findViewById(R.id.t_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JoinTaskActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.t_title);
		titleView.setText(title);
		actionView = (TextView) findViewById(R.id.t_action);
		actionView.setVisibility(View.GONE);
	}

	/**
	 * Unlike the pull-down handler, this also returns the filter to "0", so the next instance
	 * starts on the full list.
	 */
	private void resetList() {
		tasks.clear();
		JoinTaskActivity.pageOffset = 0;
		JoinTaskActivity.taskType = "0";
	}

	/**
	 * 初始化按钮及列表
	 */
	private void initButtonsAndList() {
		allButton = (Button) findViewById(R.id.button_join_all);
		alreadyButton = (Button) findViewById(R.id.button_join_already);
		biddingButton = (Button) findViewById(R.id.button_join_w_bidding);
		finishButton = (Button) findViewById(R.id.button_join_finish);

		allButton.setOnClickListener(this);
		alreadyButton.setOnClickListener(this);
		biddingButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		refreshList = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		// Pull-down reloads page 0 of the current filter; pull-up appends the page at the current
		// pageOffset to what is already shown.
		refreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				tasks.clear(); pageOffset = 0; // keeps the chosen filter (resetList would reset it to "0")
				loader = new DataLoader();
				loader.executeLimitedTask(JoinTaskActivity.taskType);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loader = new DataLoader();
				loader.executeLimitedTask(JoinTaskActivity.taskType);
			}
		});
		refreshList.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		listView = refreshList.getRefreshableView();
		// Created here, before onCreate starts the first loader, so onPostExecute always has a
		// list to append to.
		tasks = new LinkedList<Taskbaseinfo>();

		// The adapter starts with no items; DataLoader supplies them through setItems.
		taskAdapter = new BaseListAdapter<Taskbaseinfo>(this, null,
				R.layout.item_listview) {
			@Override
			public void bindView(ViewHolder holder, Taskbaseinfo task) {
				ImageView icon = (ImageView) holder.findView(R.id.item_icon);
				icon.setImageBitmap(task.getbIcon());
				TextView username = (TextView) holder.findView(R.id.item_username);
				String usernameValue = task.getsUsername();
				// A missing username shows placeholder text instead of null.
				username.setText(usernameValue == null ? "昵称同款" : usernameValue);
				TextView title = (TextView) holder
						.findView(R.id.item_task_information);
				title.setText(task.getStitle());
				TextView publishTime = (TextView) holder
						.findView(R.id.item_publish_time);
				publishTime.setText("发布时间："
						+ task.getTcreatetime()
						+ "    接单时间："
						+ (task.getTbidtime() == null ? "未接单" : task
								.getTbidtime()));
				TextView deadline = (TextView) holder.findView(R.id.item_deadline);
				deadline.setText("截止时间："
						+ task.getTfinishtime()
						+ "    完成日期："
						+ (task.getTfinishtime() == null ? "未完成" : task
								.getTfinishtime()));
				TextView price = (TextView) holder
						.findView(R.id.item_task_price_value);
				// A negative amount shows the bidding label instead of a price.
				price.setText(task.getFamount() < 0 ? "定标中"
						: ("￥" + task.getFamount() + "元"));
				TextView stateView = (TextView) holder.findView(R.id.item_state);
				byte state = task.getNstatus();
				String stateValue = null;
				// Statuses 0–4 get a label; any other value leaves the label null.
				switch (state) {
				case 0:
					stateValue = "定标中";
					break;
				case 1:
					stateValue = "任务中";
					break;
				case 2:
					stateValue = "完成";
					break;
				case 3:
					stateValue = "失败";
					break;
				case 4:
					stateValue = "拒绝";
					break;
				}
				stateView.setText(stateValue);

				TextView numberOfJoin = (TextView) holder
						.findView(R.id.item_number_of_join);

				// Only finished tasks (status 2) show the price. If getnCountOfArise() is above 0,
				// for example 1 with getComcount() of 3, the row reads " · 有异议3" with the green
				// icon instead of the plain one.
				if (state == 2) {
					price.setVisibility(View.VISIBLE);
					Drawable d = getResources().getDrawable(
							R.drawable.joinnum);
					if (task.getnCountOfArise() > 0) {
						numberOfJoin.setText(" · " + "有异议"
								+ task.getComcount());
						d = getResources().getDrawable(
								R.drawable.joinnumgreen);
					} else {
						numberOfJoin.setText(" · " + task.getComcount());
					}
					numberOfJoin.setCompoundDrawablesWithIntrinsicBounds(d,
							null, null, null);
				} else {
					price.setVisibility(View.GONE);
					Drawable d = getResources().getDrawable(
							R.drawable.joinnum);
					numberOfJoin.setText(" · " + task.getComcount());
					numberOfJoin.setCompoundDrawablesWithIntrinsicBounds(d,
							null, null, null);
				}
			}
		};
		listView.setAdapter(taskAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh ListView places its own header row at position 0, so
				// position 1 maps to adapter item 0.
				Taskbaseinfo task = (Taskbaseinfo) taskAdapter.getItem(position - 1);
				Intent i = new Intent(JoinTaskActivity.this,
						ToHelpTaskDetailActivity.class);
				i.putExtra("item", task);
				// Request code 2000 is what onActivityResult looks for to reload the list.
				JoinTaskActivity.this.startActivityForResult(i, 2000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// performClick goes through onClick, which cancels the loader and clears the list again,
		// then starts the "0" load.
		if (resultCode == RESULT_OK && requestCode == 2000) {
			if (loader != null) {
				loader.cancel(true);
			}
			if (tasks != null) {
				tasks.clear();
				pageOffset = 0;
			}
			JoinTaskActivity.taskType = "0";
			allButton.performClick();
		}
	}

	@Override
	public void onClick(View v) {

		// The previous loader is cancelled before the list is cleared, so it is not left running
		// alongside the new one.
		if (loader != null) {
			loader.cancel(true);
		}
		if (tasks != null) {
			tasks.clear();
			pageOffset = 0;
		}

		// Each button starts the load with its own code and records that code in taskType for
		// later pulls.
		switch (v.getId()) {
		case R.id.button_join_all:
			loader = new DataLoader();
			loader.executeLimitedTask("0");
			taskType = "0";
			break;
		case R.id.button_join_already:
			loader = new DataLoader();
			loader.executeLimitedTask("2");
			taskType = "2";
			break;
		case R.id.button_join_w_bidding:
			loader = new DataLoader();
			loader.executeLimitedTask("1");
			taskType = "1";
			break;
		case R.id.button_join_finish:
			loader = new DataLoader();
			loader.executeLimitedTask("3");
			taskType = "3";
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_task);
		loadingLayout=(LinearLayout) findViewById(R.id.loading);
		this.setupTitleBar(this, "我参与的任务");
		this.initButtonsAndList();
		// The first load always uses the "all" filter from page 0.
		loader = new DataLoader();
		loader.executeLimitedTask("0");
	}

	/**
	 * 后台加载任务列表
	 */
	class DataLoader extends MyAsyncTask<String, String, Object> {

		/**
		 * Starts the frame animation of the loading drawable; onPostExecute stops the drawable on
		 * the same image view.
		 */
		@Override
		protected void onPreExecute() {
			 loadingLayout.setVisibility(View.VISIBLE);
			ImageView loadingImg = (ImageView) findViewById(R.id.loading_image);
			loadingImg.setImageResource(R.drawable.loading);
			loadingAnimation = (AnimationDrawable) loadingImg.getDrawable();
			loadingAnimation.start();
		}

		@Override
		protected Object doInBackground(String... params) {
			// This local list shadows the field. It stays null if the task was cancelled before
			// starting or there is no logged-in user.
			ArrayList<Taskbaseinfo> tasks = null;
			if (!isCancelled()) {
				Userinfo user = UserSession.getCurrentUser();
				if (user == null) {
					Log.i("zx", "用户信息为空！");
				} else {
					Log.i("zx", "JoinTaskActivity\t\t" + pageOffset);
					// params[0] is the filter code, and pageOffset is read when the background
					// work runs.
					tasks = TaskApi2.getJoinedTasks(
							JoinTaskActivity.this,
							user.getNuserid(), params[0], pageOffset);
				}
			}
			return tasks;
		}

		@Override
		protected void onPostExecute(Object result) {
			ImageView loadingImg = (ImageView) findViewById(R.id.loading_image);
			loadingAnimation = (AnimationDrawable) loadingImg.getDrawable();
			loadingAnimation.stop();
			 loadingLayout.setVisibility(View.GONE);

			ArrayList<Taskbaseinfo> tasks = (ArrayList<Taskbaseinfo>) result;
			// A null result skips the list update, but the refresh indicator is still reset below.
			if (tasks != null) {
				JoinTaskActivity.this.tasks.addAll(tasks);
				taskAdapter.setItems(JoinTaskActivity.this.tasks);

				// Example: page 0 returns 10 items, so they are added and the offset becomes 1. If
				// page 1 then returns 0, the toast shows and the offset stays 1. If page 0 returns
				// 0, no toast appears and the offset still becomes 1.
				if (tasks.size() == 0 && pageOffset > 0) {
					Toast.makeText(getApplicationContext(), "没有更多数据了。",
							Toast.LENGTH_SHORT).show();
				} else {
					pageOffset += 1;
				}

				taskAdapter.notifyDataSetChanged();
			}
			// Called for every result, including null, so a pull gesture never stays stuck in its
			// refreshing state.
			refreshList.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		// A loader still running would otherwise advance the next instance's pageOffset.
		if (loader != null) {
			loader.cancel(true);
		}
		// Resets the shared statics, including the filter, for the next instance.
		resetList();
		super.onDestroy();
	}
}
