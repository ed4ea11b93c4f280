package com.cymefen.app.beatboss.utils;

public class ScreenUtils {
	/**
	 * 调试时的屏幕尺寸宽
	 */
	public static final float DEBUG_SCREEN_WIDTH 	= 480;
	/**
	 * 调试时的屏幕尺寸高
	 */
	public static final float DEBUG_SCREEN_HEIGHT 	= 800;
	
	/**
	 * 精灵受到伤害时闪动的时间间隔
	 */
	public static final float SPRITE_DAMAGE_FRAME_TIME = 0.02f;
}
