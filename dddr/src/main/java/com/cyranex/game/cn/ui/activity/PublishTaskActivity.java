/*
 * Lists the tasks the signed-in user has published, one page at a time, under five filter buttons.
 * Each press cancels the running DataLoader, empties the list, resets pageIndex and starts a new
 * loader with that button's filter code. The loader fetches one page through TaskApi2, appends it
 * and advances pageIndex. pageIndex and currentFilter are static and shared by every instance, so
 * onDestroy cancels the loader and resets them.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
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
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.cyranex.game.cn.entity.Userinfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class PublishTaskActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout backButton;
	private TextView titleView;

	private LinearLayout loadingLayout;
	AnimationDrawable loadingAnimation;

	private DataLoader loader;

	private PullToRefreshListView refreshList;
	ListView taskList;
	private BaseListAdapter<Taskbaseinfo> adapter;
	/**
	 * Collects every page loaded for the current filter and is the list given to the adapter.
	 */
	LinkedList<Taskbaseinfo> tasks = new LinkedList<Taskbaseinfo>();
	private Button allButton, alreadyButton, sureButton, trustButton, finishButton;
	/**
	 * Static, so every instance reads and writes the same page and filter; resetState sets them
	 * back to 0 and "0".
	 */
	static int pageIndex = 0;
	static String currentFilter = "0";

	private void initTitleBar(final Activity activity, String title) {
		backButton = (FrameLayout) findViewById(R.id.t_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.t_title);
		titleView.setText(title);
	}

	private void resetState() {
		tasks.clear();
		pageIndex = 0;
		currentFilter = "0";
	}

	private void initButtons() {
		allButton = (Button) findViewById(R.id.button_publish_all);
		alreadyButton = (Button) findViewById(R.id.button_publish_already);
		sureButton = (Button) findViewById(R.id.button_publish_w_sure);
		trustButton = (Button) findViewById(R.id.button_publish_w_trust);
		finishButton = (Button) findViewById(R.id.button_publish_finish);

		allButton.setOnClickListener(this);
		alreadyButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		trustButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	private void initList() {
		// refresh
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshList.setOnRefreshListener(new TaskRefreshListener(this));
		refreshList.setOnLastItemVisibleListener(new TaskLastItemListener(this));

		// listView
		taskList = refreshList.getRefreshableView();
		// The adapter starts with no items, and DataLoader fills it through setItems.
		adapter = new PublishTaskAdapter(this, getApplicationContext(), null, R.layout.item_listview);

		taskList.setAdapter(adapter);

		taskList.setOnItemClickListener(new TaskItemClickListener(this));
	}

	public String getVersionName() {
		// Stays null if the package lookup fails, and that null is then passed to getTaskList.
		String versionName = null;
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A result for request code 3000 reloads from the first page under filter "0";
			// performClick runs onClick, which cancels and clears once more.
			if (requestCode == 3000) {
				if (loader != null) {
					loader.cancel(true);
				}
				if (tasks != null) {
					tasks.clear();
					pageIndex = 0;
				}
				currentFilter = "0";
				allButton.performClick();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The running load is cancelled and the list emptied, with pageIndex back at 0, before the
		// new filter's first page is requested.
		if (loader != null) {
			loader.cancel(true);
		}
		if (tasks != null) {
			tasks.clear();
			pageIndex = 0;
		}
		switch (v.getId()) {
		case R.id.button_publish_all:
			loader = new DataLoader();
			// The five buttons, in order, send the codes "0", "2", "1", "4" and "3", and
			// currentFilter records the one chosen last.
			loader.executeLimitedTask("0");
			currentFilter = "0";
			break;
		case R.id.button_publish_already:
			loader = new DataLoader();
			loader.executeLimitedTask("2");
			currentFilter = "2";
			break;
		case R.id.button_publish_w_sure:
			loader = new DataLoader();
			loader.executeLimitedTask("1");
			currentFilter = "1";
			break;
		case R.id.button_publish_w_trust:
			loader = new DataLoader();
			loader.executeLimitedTask("4");
			currentFilter = "4";
			break;
		case R.id.button_publish_finish:
			loader = new DataLoader();
			loader.executeLimitedTask("3");
			currentFilter = "3";
			break;
		default:

			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_task);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		initTitleBar(this, "我发布的任务");
		initButtons();
		initList();
		loader = new DataLoader();
		loader.executeLimitedTask("0");
	}

	@Override
	protected void onDestroy() {
		// A loader still running would otherwise advance the next instance's pageIndex.
		if (loader != null) {
			loader.cancel(true);
		}
		resetState();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Redraws the list each time the screen comes to the front so it shows the current items.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	class DataLoader extends MyAsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			ArrayList<Taskbaseinfo> taskList = null;
			// A task cancelled before it runs returns null and sends no request.
			if (!isCancelled()) {
				Userinfo userinfo = UserSession.getCurrentUser();
				if (userinfo != null) {
					// Requests the page at the current pageIndex for the given filter code,
					// passing the user id as text.
					taskList = TaskApi2.getTaskList(PublishTaskActivity.this, userinfo.getNuserid() + "", params[0],
							pageIndex, getVersionName());
				}
			}
			return taskList;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Stops the animation started in onPreExecute and hides the loading overlay.
			ImageView imageView = (ImageView) findViewById(R.id.loading_image);
			loadingAnimation = (AnimationDrawable) imageView.getDrawable();
			loadingAnimation.stop();
			loadingLayout.setVisibility(View.GONE);

			@SuppressWarnings("unchecked")
			ArrayList<Taskbaseinfo> taskList = (ArrayList<Taskbaseinfo>) result;
			// A null result, from no user or a failed request, only hides the loading overlay and
			// ends the refresh.
			if (taskList != null) {
				tasks.addAll(taskList);
				adapter.setItems(tasks);
				// The first page always moves pageIndex on, even when empty; a later empty page
				// leaves it where it is and shows a no-more-data toast. For example, an empty
				// reply at 0 gives 1, while an empty reply at 2 stays 2, so the next load asks for
				// page 2 again.
				if (taskList.size() != 0 || pageIndex <= 0) {
					pageIndex++;
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据了。", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
			// Runs in every case, so the pull-to-refresh indicator stops even after a failed load.
			refreshList.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			// Shows the loading overlay and starts its frame animation before the request.
			loadingLayout.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) findViewById(R.id.loading_image);
			imageView.setImageResource(R.drawable.loading);
			loadingAnimation = (AnimationDrawable) imageView.getDrawable();
			loadingAnimation.start();
		}

	}

}
