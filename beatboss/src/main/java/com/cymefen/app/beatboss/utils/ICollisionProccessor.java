package com.cymefen.app.beatboss.utils;

import com.cymefen.app.beatboss.sprite.BasicSprite;

/**
 * 碰撞检测处理器接口
 */
public interface ICollisionProccessor {

	/**
	 * 按序号进行碰撞检测处理
	 */
	public void proccess(int iSerial);
	/**
	 * 对指定精灵进行碰撞检测处理
	 */
	public void proccess(BasicSprite obj);
}
