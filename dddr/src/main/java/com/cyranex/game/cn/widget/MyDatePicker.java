/*
 * Restyles the DatePicker's up and down buttons by walking its child views right after
 * construction, giving each button the btn_edit background and a 60-pixel height. Both
 * constructors call styleButtons only after super, once the picker's child views exist.
 */
package com.cyranex.game.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyranex.game.cn.R;

/*用来改变DatePicker中上下按钮的样式
 * 布局文件中应使用该MyDatePicker*/


public class MyDatePicker extends DatePicker{

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		styleButtons();
	}
	public MyDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		styleButtons();
	}
	
	public void styleButtons(){
		// Expects the first child to be a LinearLayout holding one LinearLayout per date field.
		LinearLayout mlinearlayout  = (LinearLayout) super.getChildAt(0);
		int count =  mlinearlayout.getChildCount();
		// Walks the fields from last to first: a count of 3 visits indices 2, 1, 0.
		for (int i = count ; i > 0; i--) {
			Log.i("yy", i+"");
			LinearLayout mlinearlayout1 = (LinearLayout) mlinearlayout.getChildAt(i-1);
			ImageButton icon1 = (ImageButton) mlinearlayout1.getChildAt(0);
			icon1.setBackgroundResource(R.drawable.btn_edit);
			icon1.getLayoutParams().height = 60;
			
			// Children 0 and 2 are the two buttons; child 1 between them is left unstyled.
			ImageButton icon2 = (ImageButton) mlinearlayout1.getChildAt(2);
			icon2.setBackgroundResource(R.drawable.btn_edit);
			icon2.getLayoutParams().height = 60;
		}
	}
}
