package com.cymefen.app.jmgdx.game;

/**
 * 
 * 类描述: 开关监听
 */
public interface ISwitchListener {
	/**
	 * 
	 * 功能：当改变时
	 */
	public void onChanged();
}
