/*
 * Logs a user in from two text fields and then reports their location before closing. loginTask
 * calls AccountApi.login in the background. On status 1 it parses the result JSON into a Userinfo
 * with Gson, attaches the typed password and saves the user to both UserSession and UserStore. It
 * then starts UpdateLoacationTask, which sends AppConfig's position for that user and finishes the
 * screen with RESULT_OK. The back control and the back key also finish with RESULT_OK.
 */
package com.cyranex.game.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyranex.game.cn.R;
import com.cyranex.game.cn.common.AppConfig;
import com.cyranex.game.cn.common.UserSession;
import com.cyranex.game.cn.common.UserStore;
import com.cyranex.game.cn.common.api.AccountApi;
import com.cyranex.game.cn.ability.view.MyAsyncTask;
import com.cyranex.game.cn.entity.MyStatus;
import com.cyranex.game.cn.entity.Userinfo;
import com.google.gson.Gson;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Points at the latest created instance. onDestroy clears it only when it still points at
	 * itself, so an older instance's destroy cannot clear a newer one's reference.
	 */
	public static LoginActivity instance = null;		
	private Button loginButton;			
	private EditText userNameInput;
	private EditText passwordInput;
	private String userName;
	private String password;
	
	private FrameLayout backButton;		
	private TextView titleView;			
	private TextView actionView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		instance = LoginActivity.this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void initViews() {
		loginButton = (Button) findViewById(R.id.button_login);
		userNameInput = (EditText) findViewById(R.id.editText_userName);
		passwordInput = (EditText) findViewById(R.id.editText_passWord);
		loginButton.setOnClickListener(this);
		
		this.setupTitleBar(this, "登陆");
	}
	
	/**
	 * Unlike the other screens, the action text is shown here and opens registration.
	 */
	private void setupTitleBar(Activity mActivity,String title){
		this.backButton=(FrameLayout)findViewById(R.id.t_back);
		this.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finishWithResult();
			}
		});
		this.titleView = (TextView)findViewById(R.id.t_title);
		this.titleView.setText(title);
		this.actionView = (TextView)findViewById(R.id.t_action);
        this.actionView.setVisibility(View.VISIBLE);
        this.actionView.setText("注册");
        this.actionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				 LoginActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * 用于登陆成功或返回时设置状态码，并退出。
	 */
	private void finishWithResult(){
		// Success and back both give RESULT_OK, so callers cannot tell them apart by result code.
		LoginActivity.this.setResult(Activity.RESULT_OK);
		LoginActivity.this.finish();
	}
	
	@Override
    public void onBackPressed(){
       this.finishWithResult();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			userName = userNameInput.getText().toString();
			password = passwordInput.getText().toString();
			// Both fields must be non-empty; no trimming is done, so a field of spaces passes this
			// check.
			if((!TextUtils.isEmpty(userName))&&(!TextUtils.isEmpty(password))){// 如果用户名和或密码不为空
				new loginTask(userName,password).execute();
			}else{
				Toast.makeText(this.getApplicationContext(), "请正确输入账号或密码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登陆的Task
	 */
	class loginTask extends AsyncTask<String, String, Object> {
		
		String username;
		String password;
		
		public loginTask(String username,String password){
			this.username = username;
			this.password = password;
		}

		@Override
		protected Object doInBackground(String... params) {
			return AccountApi.login(
					LoginActivity.this.getApplicationContext(),
					username, password);
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result is treated as a connection failure.
			if (result == null) {
				Toast.makeText(LoginActivity.this.getApplicationContext(),
						"连接失败，请稍后再试", Toast.LENGTH_SHORT).show();				
			} else {
				MyStatus status = (MyStatus) result;
				if (status.getStatus() == 1) {
					Userinfo user = new Userinfo();
					String content = status.getResult();					
					Gson gson = new Gson();
					// The parsed object replaces the empty one created above.
					user = gson.fromJson(content, Userinfo.class);					
					// The typed password is set on the parsed user before it is saved to the
					// session and the store.
					user.setSpassword(password);
					
					UserSession.saveUser(user);//更新登录的变量状态
					UserStore.saveUser(
							LoginActivity.this.getApplicationContext(), user);
					
					Toast.makeText(LoginActivity.this.getApplicationContext(), "登录成功",
							Toast.LENGTH_SHORT).show();
					
					// This must run after UserSession.saveUser because it reads the user id from
					// the session. The screen closes only when this task completes, whatever it
					// returns.
					new UpdateLoacationTask().executeLimitedTask();
					
				} else {// 用户名和密码不对
					// A non-1 status shows the server's own message.
					Toast.makeText(LoginActivity.this.getApplicationContext(),
							status.getMessage()+" .", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(LoginActivity.this.getApplicationContext(), "正在登录",
					Toast.LENGTH_SHORT).show();			
		}
		
	}
	
	/**
	 * 更新账号的地址信息
	 */
	private class UpdateLoacationTask extends MyAsyncTask<String, String, Object> {
		@Override
		protected Object doInBackground(String... args) {
			// Sends whatever latitude, longitude, city and province AppConfig holds at that
			// moment.
			return AccountApi.updateLocation(
					LoginActivity.this.getApplicationContext(),
					UserSession.getCurrentUser().getNuserid(),
					AppConfig.latitude,
					AppConfig.longitude, AppConfig.city, AppConfig.province);
		}
		@Override
		protected void onPostExecute(Object result) {
			LoginActivity.this.finishWithResult();
		}		
	}
}
