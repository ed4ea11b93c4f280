/*
 * Shows a paged list of help tasks fetched by TaskApi2.queryHelpTasks for the AppConfig location,
 * the current user's id and the app version. GetDataTask shows a loading animation, fetches page
 * mPageNo, appends the results to listItems and advances the page. When the activity is created,
 * and when an activity returns RESULT_OK for request code 1000, the list and page are reset and
 * page 0 is loaded again.
 */
package com.cyranex.game.cn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.api.TaskApi2;
import com.cyranex.game.cn.ability.view.BaseListAdapter;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.entity.Taskbaseinfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ToHelpFragment extends Fragment {
	private LinearLayout loadingView;
	AnimationDrawable animationDrawable;
	/**
	 * Index of the next page to request; it starts at 0.
	 */
	int mPageNo = 0;
	ListView mListView;
	private View mView;
	/**
	 * Holds every page loaded so far; the adapter is pointed at this same list.
	 */
	LinkedList<Taskbaseinfo> listItems = new LinkedList<Taskbaseinfo>();
	private PullToRefreshListView mPullRefreshListView;
	private LayoutInflater mInflater;
	private BaseListAdapter<Taskbaseinfo> adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Clears earlier items so a recreated activity does not duplicate them when page 0 loads
		// again.
		listItems.clear();
		mPageNo = 0;
		new GetDataTask().executeLimitedTask();
		super.onActivityCreated(savedInstanceState);
	}

	class GetDataTask extends MyAsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Runs off the UI thread; the version passed may be null if getVersion failed.
			return TaskApi2.queryHelpTasks(getActivity(),
					AppConfig.latitude, AppConfig.longitude, AppConfig.city,
					AppConfig.province,mPageNo,UserSession.getCurrentUser().getNuserid(),
					getVersion());
		}

		@Override
		protected void onPostExecute(Object result) {
			ImageView animationDrawableImageView = (ImageView) mView
					.findViewById(R.id.loading_image);
			animationDrawable = (AnimationDrawable) animationDrawableImageView
					.getDrawable();

			animationDrawable.stop();
			loadingView.setVisibility(View.GONE);

			ArrayList<Taskbaseinfo> list = (ArrayList<Taskbaseinfo>) result;
			// A null result leaves the items, the page and the pull-to-refresh state unchanged,
			// although the loading view is already hidden.
			if (list != null) {
				listItems.addAll(list);
				adapter.setItems(listItems);
				// The page advances unless a later page came back empty; for example, an empty
				// page 0 still moves to page 1, but an empty page 3 shows the toast and stays at
				// 3.
				if (list.size() == 0 && mPageNo > 0) {
				Toast.makeText(mView.getContext().getApplicationContext(),
						"没有更多数据了。", Toast.LENGTH_SHORT).show();

				} else {
					mPageNo++;
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh indicator once the new items are shown.
				mPullRefreshListView.onRefreshComplete();
			}
		}

		@Override
		protected void onPreExecute() {
			loadingView.setVisibility(View.VISIBLE);
			ImageView animationDrawableImageView = (ImageView) mView
					.findViewById(R.id.loading_image);
			// The loading drawable is set before the cast, so the drawable is an AnimationDrawable
			// when start() is called.
			animationDrawableImageView.setImageResource(R.drawable.loading);
			animationDrawable = (AnimationDrawable) animationDrawableImageView
					.getDrawable();
			animationDrawable.start(); // 开启动画
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mInflater = inflater;
		mView = mInflater.inflate(R.layout.fragment_tohelp, container, false);
		loadingView = (LinearLayout) mView.findViewById(R.id.loading);
		TextView locateText = (TextView) mView.findViewById(R.id.locate);
		if (AppConfig.city != null) {
			locateText.setText(AppConfig.city);

		}
		mPullRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullRefreshListener(this));
		mPullRefreshListView
				.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
		mListView = mPullRefreshListView.getRefreshableView();
		adapter = new HelpListAdapter(this, getActivity(), null,
				R.layout.item_listview);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new HelpItemClickListener(this));
		return mView;
	}


	/**
	 * Returns the installed versionName, or null if reading the package info throws.
	 */
	public String getVersion() {
		String version = null;
		try {
			PackageInfo pInfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		return version;

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request code 1000 triggers a reload from page 0.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			if (listItems != null) {
				listItems.clear();
				mPageNo = 0;
			}
			new GetDataTask().executeLimitedTask();
		}
	}
}
