/*
 * Presents an agree or refuse choice: agreeing opens MainActivity and closes this screen, while
 * refusing finishes it and kills the app's process.
 */
package com.cyranex.game.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyranex.game.cn.R;

public class StartActivity extends BaseActivity implements View.OnClickListener {
	Button refuseButton ;
	Button agreeButton ;
	public static int primaryCode =0;
	public static int secondaryCode =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);	
		agreeButton = (Button) findViewById(R.id.btn_agree);
		refuseButton = (Button) findViewById(R.id.btn_refuse);
		// Both buttons share onClick, which dispatches on the clicked view's id.
		agreeButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_refuse:
			finish();
			// Killing the process after finish ends the whole app, not only this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.btn_agree:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			// Finishing here keeps this screen out of the back stack, so pressing back from
			// MainActivity does not return to it.
			finish();
			break;
		default:
			break;
		}
	}
}
