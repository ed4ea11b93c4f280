/*
 * Circle kept as a centre plus a radius, with its bounding box set around it; each successful
 * set() also stores a copy that reset() restores.
 */
package com.cymefen.app.jmgdx.math;

import com.badlogic.gdx.math.Vector2;

public class JmCircle extends JmBodyShape{

	private float radius=0;
	private JmCircle initial=null;
	
	public JmCircle()
	{
		super(JmShape.CIRCLE);		
		
	}
	
	public JmCircle(float originX,float originY,float radius)
	{
		this();
		set(originX,originY,radius);	
	}
	
	@Override
	public float[] getCoordinate() {
		float[] coors={origin.x,origin.y,radius};
		return coors;
	}
	
	@Override
	public void moveTo(float x, float y) {
		// Shifts the box so ref (left-bottom) lands on (x,y): a radius-5 circle centred at (0,0)
		// and moved to (0,0) ends up centred at (5,5).
		left=left+(x-ref.x);
		top=top+(y-ref.y);
		right=right+(x-ref.x);
		bottom=bottom+(y-ref.y);
		
		origin.x=left+(right-left)/2;
		origin.y=bottom+(top-bottom)/2;
		ref.x=left;
		ref.y=bottom;		
	}


	/**
	 * Turning a circle leaves it unchanged, so this does nothing.
	 */
	@Override
	public void rotate(float angle) {
		
	}

	@Override
	public void scale(float scale) {
		// Goes through set(), so the snapshot becomes the scaled circle and reset() no longer
		// undoes the scale.
		Vector2 vectorR=new Vector2(radius,0);
		vectorR.mul(scale);
		set(origin.x,origin.y,vectorR.x);
	}

	@Override
	public void flip(boolean flipx, boolean flipy) {
		
	}


	@Override
	public void set(float... coor) {
		// Fewer than three values changes nothing.
		if(coor.length>=3)
		{
			origin.x=coor[0];
			origin.y=coor[1];
			radius=coor[2];
			
			setBoundRectangle(coor[0]-coor[2],coor[1]+coor[2],coor[0]+coor[2],coor[1]-coor[2]);
			initial=new JmCircle();
			copy(this,initial);
		}
		
	}
	
	@Override
	protected void refreshCoordinate(Vector2 tempOrigin) { 
		
	}
	
	@Override
	public void reset()
	{
		copy(initial,this);
	}

	public float getRadius()
	{
		return radius;
	}
	
	public void copy(JmCircle src,JmCircle dst)
	{
		if(src!=null && dst!=null)
		{
			dst.left=src.left;
			dst.top=src.top;
			dst.right=src.right;
			dst.bottom=src.bottom;
			
			dst.origin.x=src.origin.x;
			dst.origin.y=src.origin.y;
			
			dst.ref.x=src.ref.x;
			dst.ref.y=src.ref.y;
			
			dst.radius=src.radius;
		}
	}
}
