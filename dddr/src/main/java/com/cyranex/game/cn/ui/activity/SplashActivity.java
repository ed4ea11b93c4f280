/*
 * Shows the splash animation and, once it ends, starts a Baidu location client. Each location fix
 * is stored in the static AppConfig fields and starts an automatic login with the locally stored
 * user. A successful login saves the user to UserSession and sends the location to the server.
 * Whatever the login outcome, the flow moves on to GuideActivity on first run or to StartActivity
 * afterwards. The location client is created only after the animation ends and is stopped in
 * onDestroy.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyranex.game.cn.R;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.AppManager;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.UserStore;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.google.gson.Gson;

public class SplashActivity extends BaseActivity {
	private ImageView loadingView;
	// 定位监听
	public LocationReceiver locationListener = new LocationReceiver();
	LocationClient locationClient;
	/**
	 * Chooses what the animation end does: true starts location, false skips straight to the next
	 * screen.
	 */
	boolean locating = true;

	private void showSplashAnimation() {
		loadingView = (ImageView) findViewById(R.id.imageview_loading);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha_splash);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Nothing else runs until the animation ends, so location and login always follow
				// the full splash.
				if(locating){					
					startLocation();
				}else{
					openNextScreen();
				}
			}
		});
		loadingView.startAnimation(animation);
	}

	/**
	 * 启动定位
	 */
	final void startLocation() {
		locating = true;
		// 定位服务配置
		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10);
		option.setIsNeedAddress(true); // 设置需要地址信息
		locationClient.setLocOption(option);
		// Fixes arrive asynchronously on locationListener, and the client keeps running until
		// onDestroy stops it.
		locationClient.start();
	}

	/**
	 * 打开下一屏幕：启动或向导
	 */
	private void openNextScreen() {
		// The "first" preferences file holds a single flag, and a missing FIRST key reads as true,
		// so a fresh install takes the guide branch.
		SharedPreferences settings = getSharedPreferences("first", MODE_PRIVATE);
		boolean user_first = settings.getBoolean("FIRST", true);
		if (user_first) {// 第一次
			// The flag is cleared before leaving, so the guide is shown once and later launches go
			// to StartActivity.
			settings.edit().putBoolean("FIRST", false).commit();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), GuideActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), StartActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		AppManager.addActivity(this);

		// 显示启动动画，并在启动动画完毕后进行登陆和客户端定位
		showSplashAnimation();
	}

	@Override
	protected void onDestroy() {
		// The client exists only once the splash animation has ended.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 定位监听器内部类
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so no login starts until a non-null fix arrives.
			if (location != null) {
				//保存经纬度
				AppConfig.longitude = location.getLongitude();
				AppConfig.latitude = location.getLatitude();
				//保存城市
				AppConfig.city = location.getCity();
				AppConfig.province = location.getProvince();
				
				// Each non-null fix starts its own login, after AppConfig has been filled in so
				// UpdateLoacationTask can read it.
				new LoginTask().executeLimitedTask();
			}
		}
	}

	private class LoginTask extends MyAsyncTask<String, String, Object> {
		private String spassword;
		@Override
		protected Object doInBackground(String... params) {
			// Returning null means there is no saved user, and onPostExecute then skips the login
			// result and opens the next screen.
			Userinfo user = UserStore.readUserinfo(getApplicationContext());
			if (user == null) {
				return null;
			} else {
				// The password is kept so it can be put back on the user parsed from the login
				// response.
				spassword = user.getSpassword();
				return AccountApi.login(getApplicationContext(),
						user.getSusername(), user.getSpassword());
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result == null) {
				// 没有本地用户，直接打开下一屏幕
				openNextScreen();
			} else {
				MyStatus status = (MyStatus) result;
				// Only status 1 saves the user, and saveUser must come before UpdateLoacationTask
				// because that task reads UserSession.getCurrentUser(). Any other status still
				// reaches openNextScreen, with no session saved.
				if (status.getStatus() == 1) {
					Userinfo user =  new Userinfo();
					String json = status.getResult();
					user =  new Gson().fromJson(json,Userinfo.class);
					// 把本地保存的密码赋值给user对象
					user.setSpassword(spassword);
					//填充完成后保存本地
					UserSession.saveUser(user);
					// 更新当前用户的定位状态
					new UpdateLoacationTask().executeLimitedTask();
				} 
				openNextScreen();
			}
		}
	}

	private class UpdateLoacationTask extends
			MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// The user id comes from the session saved just before this task started. The
			// coordinates and place names come from the latest location fix.
			return AccountApi.updateLocation(getApplicationContext(), UserSession
					.getCurrentUser().getNuserid(), AppConfig.latitude,
					AppConfig.longitude, AppConfig.city, AppConfig.province);
		}

		/**
		 * The server's reply is ignored.
		 */
		@Override
		protected void onPostExecute(Object result) {

		}
	}
}
