/*
 * Shows the disclaimer layout; the only behaviour wired up is the back image, whose clicks go to a
 * DisclaimerBackClickListener built with this activity.
 */
package com.cyranex.game.cn.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.cyranex.game.cn.R;

//免责说明界面
public class DisclaimerActivity extends BaseActivity{
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		backImage = (ImageView) findViewById(R.id.Disclaimer_back);

		backImage.setOnClickListener(new DisclaimerBackClickListener(this));
	}
}
