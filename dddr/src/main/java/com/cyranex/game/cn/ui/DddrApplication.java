/*
 * Sets up the map SDK and the RongIM client once, when the process starts and before any activity
 * is created.
 */
package com.cyranex.game.cn.ui;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import io.rong.imkit.RongIM;

public class DddrApplication  extends Application{
	public static DddrApplication instance = new DddrApplication();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SDKInitializer.initialize(this);
		
		RongIM.init(this);
	}
}
