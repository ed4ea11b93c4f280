/*
 * Runs the first-use guide: three inflated pages are shown in a ViewPager through
 * GuidePagerAdapter. agree moves on to StartActivity and closes the guide, and disclaimer opens
 * the disclaimer screen on top of it.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyranex.game.cn.R;

import java.util.ArrayList;
import java.util.List;

//新手引导界面
public class GuideActivity extends FragmentActivity{

	/**
	 * Page views in display order; the pager adapter holds this same list.
	 */
	private List<View> list = new ArrayList<View>();
	private ViewPager mViewPager;
	private View viewOne,viewTwo,viewThree;

	private void initView() {
		viewOne = getLayoutInflater().inflate(R.layout.guide_one, null);
		list.add(viewOne);

		viewTwo = getLayoutInflater().inflate(R.layout.guide_two, null);
		list.add(viewTwo);

		viewThree = getLayoutInflater().inflate(R.layout.guide_three, null);
		list.add(viewThree);

		mViewPager = (ViewPager) findViewById(R.id.viewPager_guide);
		mViewPager.setAdapter(new GuidePagerAdapter(list));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();	
	}

	/**
	 * 新手导航界面 同意按钮
	 */
	public void agree(View v) {
		Intent intent1 = new Intent();
		intent1.setClass(getApplicationContext(), StartActivity.class);
		startActivity(intent1);
		// Finishing removes the guide from the back stack, so pressing back in StartActivity does
		// not return here.
		finish();
	}
	/**
	 * 新手导航界面 免责说明按钮
	 */
	public void disclaimer(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), DisclaimerActivity.class);
		// The guide stays open underneath, so returning from the disclaimer lands back here.
		startActivity(intent);
	}

	class GuidePagerAdapter extends PagerAdapter {

		private List<View> pages;
		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
		@Override
		public int getCount() {
			return pages.size();
		}
		/**
		 * Each page is a fixed view object, so the view itself is returned as the page key and
		 * isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
