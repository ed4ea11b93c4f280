package com.cymefen.app.jmgdx.game;

/**
 * 
 * 类描述:输入响应
 */
public interface IJmGdxInputProccessor {
	/**
	 * 
	 * 功能：按下设备按钮
	 * @param keycode
	 */
	public boolean onKeyDown(int keycode);
	
	/**
	 * 
	 * @param character
	 */
	public boolean onKeyTyped(char character);
	
	/**
	 * 
	 * @param keycode
	 */
	public boolean onKeyUp(int keycode);
	
	/**
	 * 
	 * @param amount
	 */
	public boolean onScrolled(int amount);
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @param pointer
	 * @param button
	 */
	public boolean onTouchDown ( int x, int y, int pointer, int button );
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @param pointer
	 */
	public boolean onTouchDragged ( int x, int y, int pointer );
	
	/**
	 * 
	 * @param x
	 * @param y
	 */
	public boolean onTouchMoved (int x, int y);
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @param pointer
	 * @param button
	 */
	public boolean onTouchUp ( int x, int y, int pointer, int button );
}
