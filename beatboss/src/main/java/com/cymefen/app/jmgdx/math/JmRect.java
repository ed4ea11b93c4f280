/*
 * Axis-aligned rectangle kept entirely in the base bounding box and handed out as
 * (left,top,right,bottom). set() recomputes the centre and refreshes the snapshot that reset()
 * restores. rotate and scale resize the box about the current origin.
 */
package com.cymefen.app.jmgdx.math;

import com.badlogic.gdx.math.Vector2;

public class JmRect extends JmBodyShape{
	
	private JmRect initial=null;
	
	public JmRect()
	{
		super(JmShape.RECT);		
	}
	
	public JmRect(float left,float top,float right,float bottom)
	{
		this();
		set(left,top,right,bottom);
		
	}
	
	public float getWidth() {
		return right-left;
	}

	public float getHeight() {
		return top-bottom;
	}

	@Override
	public float[] getCoordinate() {
		float[] coors={left,top,right,bottom};
		return coors;
	}

	@Override
	public void moveTo(float x, float y) {
		// Keeps the size and puts the left-bottom corner on (x,y) through set(), which also
		// replaces the snapshot: (0,4,10,0) moved to (5,5) becomes (5,9,15,5).
		float tx=x-left;
		float ty=y-bottom;
		set(x,top+ty,right+tx,y);
	}

	@Override
	public void rotate(float angle) {
		// Turns all four corners about (0,0), in degrees, takes the box around them, then
		// re-centres on the current origin. The snapshot is left alone.
		Vector2 vectorLT=new Vector2(left,top);
		Vector2 vectorRB=new Vector2(right,bottom);
		Vector2 vectorLB=new Vector2(left,bottom);
		Vector2 vectorRT=new Vector2(right,top);
		vectorLT.rotate(angle);
		vectorRB.rotate(angle);
		vectorLB.rotate(angle);
		vectorRT.rotate(angle);
		
		// Taking the min and max over all four corners gives the box enclosing the turned
		// rectangle.
		restoreOrigin(Math.min(Math.min(vectorLT.x,vectorRB.x),Math.min(vectorLB.x,vectorRT.x)),
				Math.max(Math.max(vectorLT.y,vectorRB.y),Math.max(vectorLB.y,vectorRT.y)),
				Math.max(Math.max(vectorLT.x,vectorRB.x),Math.max(vectorLB.x,vectorRT.x)),
				Math.min(Math.min(vectorLT.y,vectorRB.y),Math.min(vectorLB.y,vectorRT.y)));

	}

	@Override
	public void scale(float scale) {
		// Example: (0,4,10,0) with origin (5,2) scaled by 2 gives (0,8,20,0) with centre (10,4),
		// which is shifted back to (-5,6,15,-2).
		Vector2 vectorLT=new Vector2(left,top);
		Vector2 vectorRB=new Vector2(right,bottom);
		vectorLT.mul(scale);
		vectorRB.mul(scale);
		
		restoreOrigin(vectorLT.x,vectorLT.y,vectorRB.x,vectorRB.y);
	}
	
	@Override
	protected void refreshCoordinate(Vector2 tempOrigin) { 
		
	}

	@Override
	public void flip(boolean flipx, boolean flipy) {
		
		
	}

	@Override
	public void set(float... coor) {
		// Fewer than four values changes nothing.
		if(coor.length>=4)
		{
			setOrigin(coor[0],coor[1],coor[2],coor[3]);
			initial=new JmRect();
			copy(this,initial);
		}
		
	}
	
	@Override
	public void reset()
	{
		copy(initial,this);
	}
	
	public void copy(JmRect src,JmRect dst)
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
		}
	}
}
