/*
 * Shows the "my tasks" screen with publish, join and message entries, each with a count badge. The
 * counts live in static MainActivity fields. The current root view is kept in a static field so
 * that the static refershMyTaskMsg can update the badges from outside, and onDestroyView clears
 * that field. Tapping the publish or join entry opens its activity, removes that entry's count
 * from MainActivity.count and hides its badge. Tapping messages opens the RongIM conversation
 * list.
 */
package com.cyranex.game.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.push.PushManager;
import com.cyranex.game.cn.ui.activity.JoinTaskActivity;
import com.cyranex.game.cn.ui.activity.MainActivity;
import com.cyranex.game.cn.ui.activity.PublishTaskActivity;
import com.cyranex.game.cn.ui.view.BadgeView;

import io.rong.imkit.RongIM;

public class MyTasksFragment extends Fragment implements View.OnClickListener {
	
	private TextView publishLayout;
	private TextView joinLayout;
	private TextView msgLayout;
	private BadgeView publishBadgeView;
	private BadgeView joinBadgeView;
	/**
	 * Static so that refershMyTaskMsg, which is static, can reach the live view; it is null
	 * between onDestroyView and the next onCreateView.
	 */
	private static View mView;
	public static View getmView(){
		return mView;
	}

	private void initBadgeView(String version) {

		// Sets up PushManager, then attaches badges with a 15-pixel margin to the publish and join
		// labels.
		PushManager.init();
		publishBadgeView = new BadgeView(getActivity(), publishLayout);
		joinBadgeView = new BadgeView(getActivity(), joinLayout);
		
		publishBadgeView.setBadgeMargin(15);
		joinBadgeView.setBadgeMargin(15);

	}

	/**
	 * Does nothing without a live view. A join or publish count of 0 leaves that badge as it was,
	 * while a message count of 0 or less hides the message badge.
	 */
	public static void refershMyTaskMsg() {

		if(getmView() != null){
			TextView textView = (TextView) getmView().findViewById(R.id.count_join);
			Log.d("MyTasksFragment", "TextView is " + textView);
			if(textView != null&&MainActivity.count_join_task != 0){
				textView.setText(""+MainActivity.count_join_task);
				textView.setVisibility(View.VISIBLE);
			}

			TextView textView2 = (TextView) getmView().findViewById(R.id.count_publish);
			if(textView2 != null&&MainActivity.count_publish_task != 0){
				textView2.setText(""+MainActivity.count_publish_task);
				textView2.setVisibility(View.VISIBLE);
			}
			TextView msg = (TextView) getmView().findViewById(R.id.count_msg);
			if(msg != null){

				// The message count is refreshed from RongIM's total unread count only when an
				// instance exists; otherwise the last stored value is shown.
				if (RongIM.getInstance() != null)
					MainActivity.count_msg = RongIM.getInstance().getTotalUnreadCount();

				if(MainActivity.count_msg > 0) {
					msg.setText("" + MainActivity.count_msg);
					msg.setVisibility(View.VISIBLE);
				}else{
					msg.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_publish:

			Intent intent = new Intent();
			intent.setClass(getActivity(), PublishTaskActivity.class);
			startActivity(intent);

			// Subtracts before the count is zeroed; for example, a total of 5 with 2 publish tasks
			// becomes 3. Reversing the order would subtract 0.
			MainActivity.count = MainActivity.count - MainActivity.count_publish_task;
			if(getmView() != null){
				TextView textView = (TextView) getmView().findViewById(R.id.count_publish);
				MainActivity.count_publish_task = 0;
				if(textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.layout_join:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), JoinTaskActivity.class);
			startActivity(intent2);


			// Same order as the publish case: the join count is subtracted from the total before
			// it is reset.
			MainActivity.count = MainActivity.count - MainActivity.count_join_task;
			if(getmView() != null){
				TextView textView = (TextView) getmView().findViewById(R.id.count_join);
				MainActivity.count_join_task = 0;
				if(textView != null) {
					textView.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.layout_msg:
			Log.d("MyTasksFragment", "R.id.layout_msg onClick");
			if(RongIM.getInstance() != null) {
				Log.d("MyTasksFragment", "RongIM.getInstance() != null");
				RongIM.getInstance().startConversationList(getActivity());
			}else{
				Toast.makeText(getActivity(), "连接有误，建议退出后重新进入", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent and stored statically before refershMyTaskMsg
		// runs, because that method reads it.
		mView = inflater.inflate(R.layout.fragment_mytasks, null);
		TextView locateText = (TextView) mView.findViewById(R.id.locate);
		if (AppConfig.city != null) {
			locateText.setText(AppConfig.city);

		}
		publishLayout = (TextView) mView.findViewById(R.id.layout_publish);
		joinLayout = (TextView) mView.findViewById(R.id.layout_join);
		msgLayout = (TextView)mView.findViewById(R.id.layout_msg);
		refershMyTaskMsg();
		// 注册点击事件
		publishLayout.setOnClickListener(this);
		joinLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);

		return mView;
	}
	
	
	@Override
	public void onResume() {
		// Refreshes the badges each time the fragment returns to the foreground, picking up counts
		// changed while it was hidden.
		refershMyTaskMsg();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// A gone view is no longer refreshed; onCreateView sets and refreshes the next one.
		mView = null;
		super.onDestroyView();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
