/*
 * Base for collision shapes: each keeps a bounding box with top above bottom, its centre as
 * origin, and ref pinned to the left-bottom corner by setBoundRectangle. Re-centring finds the
 * offset between the old and new centre, lets the subclass shift its own points through
 * refreshCoordinate, then shifts the box by that offset.
 */
package com.cymefen.app.jmgdx.math;

import com.badlogic.gdx.math.Vector2;

public abstract class JmBodyShape{
	
	public static enum JmShape{
		RECT,
		CIRCLE,
		POLYGON		
	}
	
	protected JmShape shape=null;
	protected Vector2 origin=null;//原点
	protected Vector2 ref=null;//参照点
	
	protected float left=0;
	protected float top=0;
	protected float right=0;
	protected float bottom=0;
	
	public JmBodyShape(JmShape shape)
	{
		origin=new Vector2();
		ref=new Vector2();
		this.shape=shape;
	}
	
	public abstract void set(float... coor);
	
	public abstract float[] getCoordinate();
	
	/**
	 * 移动指定图形
	 * @param x 目标x
	 * @param y 目标y
	 */
	public void moveTo(float x,float y)
	{
		// Treats (x,y) as the new left-bottom corner: a box 10 wide and 4 high moved to (20,30)
		// gets origin (25,32).
		float w=right-left;
		float h=top-bottom;		
		float nx=w/2+x;
		float ny=h/2+y;		
		moveOriginTo(nx,ny);
	}
	
	/**
	 * 移动指定图形原点
	 * @param x 目标x
	 * @param y 目标y
	 */
	public void moveOriginTo(float x,float y)
	{		
		setOrigin(x,y);
	}
	
	public Vector2 getOrigin()
	{
		return origin;
	}
	
	
	/**
	 * restore the origin from new rectangle
	 */
	protected Vector2 restoreOrigin(float left,float top,float right,float bottom)
	{
		// Centres a freshly rotated or scaled box on the current origin: a box spanning x 2..6 and
		// y 0..4 with origin (1,1) has centre (4,2), so the box and the subclass points shift by
		// (-3,-1).
		Vector2 tempOrigin=new Vector2();
		float w=right-left;
		float h=top-bottom;
		tempOrigin.x=w/2+left;
		tempOrigin.y=h/2+bottom;
		refreshCoordinate(tempOrigin);		
		setBoundRectangle(left-(tempOrigin.x-origin.x),top-(tempOrigin.y-origin.y),right-(tempOrigin.x-origin.x),bottom-(tempOrigin.y-origin.y));
		return tempOrigin;
	}
	
	protected abstract void refreshCoordinate(Vector2 tempOrigin); 
	
	protected void setBoundRectangle(float left,float top,float right,float bottom)
	{
		this.left=left;
		this.top=top;
		this.right=right;
		this.bottom=bottom;
		ref.x=left;
		ref.y=bottom;
	}
	
	/**
	 * unitary to set origin, the other original copy from orign and replace this
	 */
	private void setOrigin(float x,float y)
	{		
		// origin becomes a new object, so a Vector2 returned earlier by getOrigin() keeps the old
		// position.
		Vector2 tempOrigin=origin;
		origin=new Vector2();
		origin.x=x;
		origin.y=y;
		refreshCoordinate(tempOrigin);		
		setBoundRectangle(left+(origin.x-tempOrigin.x),top+(origin.y-tempOrigin.y),right+(origin.x-tempOrigin.x),bottom+(origin.y-tempOrigin.y));
	}
	
	/**
	 * set origin by this method 
	 */
	protected Vector2 setOrigin(float left,float top,float right,float bottom)
	{		
		// Updates origin in place without calling refreshCoordinate, so any subclass points must
		// already sit in this box.
		setBoundRectangle(left,top,right,bottom);
		float w=right-left;
		float h=top-bottom;
		origin.x=w/2+left;
		origin.y=h/2+bottom;
		return origin;
	}
		
	public JmShape getShape()
	{
		return shape;
	}
	
	public abstract void rotate(float angle);

	public abstract void scale(float scale);
	
	public abstract void flip(boolean flipx,boolean flipy);
	
	public abstract void reset();

	
}
