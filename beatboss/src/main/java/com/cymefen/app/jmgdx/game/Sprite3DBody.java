package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;

/**
 * Holds a 3D position as two 2D sprites so the 2D MoveTo action can drive each part. xy carries x
 * and y; z0 carries z in its x field with y pinned at 0.
 */
public class Sprite3DBody {

	private Body xy=null;
	private Body z0=null;
	
	/**
	 * 默认构造函数
	 */
	public Sprite3DBody()
	{
		xy=new Body();
		z0=new Body();
	}
	
	/**
	 * @param x 初始状态x
	 * @param y 初始状态y
	 * @param z 初始状态z
	 */
	public Sprite3DBody(float x,float y,float z) 
	{
		xy=new Body(x,y);
		z0=new Body(z,0);
	}
	
	/**
	 * 设置初始状态信息
	 * @param x 初始状态x
	 * @param y 初始状态y
	 * @param z 初始状态z
	 */
	public void set(float x,float y,float z)
	{
		xy.set(x, y);
		z0.set(z, 0);
	}
	
	/**
	 * 以时长移动Sprite3D到指定坐标
	 * @param x 目标位置x
	 * @param y 目标位置y
	 * @param moveTime 移动时长
	 */
	public void moveXYTo(float x,float y,float moveTime)
	{
		// Only xy gets the new action, so x/y and z moves can run with different durations.
		xy.action(MoveTo.$(x, y, moveTime));
	}
	
	/**
	 * 以时长移动Sprite3D到指定Z坐标
	 * @param z 目标位置z
	 * @param moveTime 移动时长
	 */
	public void moveZTo(float z,float moveTime)
	{
		// z travels along z0's x axis, which is why getZ reads z0.x.
		z0.action(MoveTo.$(z, 0,moveTime));
	}
	
	/**
	 * 以时长移动Sprite3D到指定坐标
	 * @param x 目标位置x
	 * @param y 目标位置y
	 * @param z 目标位置z
	 * @param moveTime 移动时长
	 */
	public void moveTo(float x,float y,float z,float moveTime)
	{
		xy.action(MoveTo.$(x, y, moveTime));
		z0.action(MoveTo.$(z, 0,moveTime));
	}
	
	/**
	 * 刷新动作（帧运行程序）
	 */
	public void refresh()
	{
		// Refresh both bodies together each frame; z is kept apart from x and y.
		xy.refresh();
		z0.refresh();
	}
	
	/**
	 * 获取当前状态的x
	 * @return 当前状态的x
	 */
	public float getX(){return xy.x;}
	/**
	 * 获取当前状态的y
	 * @return 当前状态的y
	 */
	public float getY(){return xy.y;}
	/**
	 * 获取当前状态的z
	 * @return 当前状态的z
	 */
	public float getZ(){return z0.x;}
	
	private class Body extends JmGdxSprite
	{		
		public Body()
		{
			super();
		}
		
		/**
		 * The base class gets its no-argument constructor implicitly before x and y are set.
		 */
		public Body(float x,float y)
		{
			set(x,y);
		}
		
		public void refresh()
		{
			validate();
		}
		
		public void set(float x,float y)
		{
			this.x=x;
			this.y=y;
		}	
	}
}
