/*
 * Inflates the opinion layout and adds no behaviour beyond BaseActivity.
 */
package com.cyranex.game.cn.ui.activity;

import android.os.Bundle;

import com.cyranex.game.cn.R;

public class PersonalOpinionActivity extends BaseActivity { 
	 /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_personal_opinion);
   }
}
