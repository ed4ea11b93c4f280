/*
 * Polygon stored as absolute vertices plus the bounding box and centre derived from them. set()
 * builds the vertices and takes a snapshot for reset(). rotate and scale work about (0,0) and then
 * re-centre on the existing origin through restoreOrigin. moveTo slides everything so the box's
 * left-bottom corner lands on the target.
 */
package com.cymefen.app.jmgdx.math;

import com.badlogic.gdx.math.Vector2;

public class JmPolygon extends JmBodyShape{
	
	private Vector2[] vertexs=null;
	private JmPolygon initial=null;
	
	public JmPolygon()
	{
		super(JmShape.POLYGON);
		
	}
	
	public JmPolygon(float... coor)
	{
		this();
		set(coor);
	}
      
	@Override
	public void set(float... coor)
	{
		float left=0,top=0,right=0,bottom=0;
		// At least three points are needed; an odd trailing value is dropped by the halving.
		if(coor==null || coor.length<6) return;
		vertexs=new Vector2[coor.length/2];
		for(int i=0,j=0;j<vertexs.length;j++)
		{
			vertexs[j]=new Vector2(coor[i],coor[i+1]);
			if(i==0)
			{
				left=coor[i];top=coor[i+1];
				right=coor[i];bottom=coor[i+1];
			}else{
				// The negated tests take a value as the new extreme only when it lies strictly
				// beyond the current one.
				if(!(left<=coor[i]))left=coor[i];
				if(!(top>=coor[i+1]))top=coor[i+1];
				if(!(right>=coor[i]))right=coor[i];
				if(!(bottom<=coor[i+1]))bottom=coor[i+1];
			}
			i+=2;
		}
		setOrigin(left,top,right,bottom);		
		
		initial=new JmPolygon();
		copy(this,initial);
	}
	
	@Override
	public float[] getCoordinate() {
		// vertexs stays null until set() succeeds, so calling this earlier throws
		// NullPointerException.
		float[] coors=new float[vertexs.length*2];
		for(int i=0,j=0;i<vertexs.length;i++)
		{
			coors[j]=vertexs[i].x;
			coors[j+1]=vertexs[i].y;
			j+=2;
		}
		return coors;
	}
	

	@Override
	protected void refreshCoordinate(Vector2 tempOrigin) { 
		if(tempOrigin==null)return ;
		for(Vector2 vector:vertexs)
		{
			// Adds origin minus the old centre to every vertex, matching the shift the base class
			// applies to the box.
			vector.x-=(tempOrigin.x-origin.x);
			vector.y-=(tempOrigin.y-origin.y);
		}
		
	}
	
	@Override
	public void rotate(float angle) {
		float left=0,top=0,right=0,bottom=0;
		for(int i=0;i<vertexs.length;i++)
		{
			Vector2 vector=vertexs[i];
			// libGDX rotates by degrees about (0,0), not about the polygon's centre.
			vector.rotate(angle);
			if(i==0)
			{
				left=vector.x;top=vector.y;
				right=vector.x;bottom=vector.y;
			}else{
				if(!(left<=vector.x))left=vector.x;
				if(!(top>=vector.y))top=vector.y;
				if(!(right>=vector.x))right=vector.x;
				if(!(bottom<=vector.y))bottom=vector.y;
			}
		}
		
		restoreOrigin(left,top,right,bottom);
	}

	@Override
	public void scale(float scale) {
		
		float left=0,top=0,right=0,bottom=0;
		for(int i=0;i<vertexs.length;i++)
		{
			Vector2 vector=vertexs[i];
			
			vector.mul(scale);
			if(i==0)
			{
				left=vector.x;top=vector.y;
				right=vector.x;bottom=vector.y;
			}else{
				if(!(left<=vector.x))left=vector.x;
				if(!(top>=vector.y))top=vector.y;
				if(!(right>=vector.x))right=vector.x;
				if(!(bottom<=vector.y))bottom=vector.y;
			}
		}
		
		restoreOrigin(left,top,right,bottom);
	}
	
	@Override
	public void moveTo(float x,float y)
	{				
		float left=0,top=0,right=0,bottom=0;
		for(int i=0;i<vertexs.length;i++)
		{
			Vector2 vector=vertexs[i];
			// Example: a 2-by-2 square at (0,0) with ref (0,0), moved to (5,5), spans 5..7 and
			// gets origin (6,6).
			float tempx=vector.x+(x-ref.x);
			float tempy=vector.y+(y-ref.y);
			vector.x=tempx;
			vector.y=tempy;
			if(i==0)
			{
				left=vector.x;top=vector.y;
				right=vector.x;bottom=vector.y;
			}else{
				if(!(left<=vector.x))left=vector.x;
				if(!(top>=vector.y))top=vector.y;
				if(!(right>=vector.x))right=vector.x;
				if(!(bottom<=vector.y))bottom=vector.y;
			}
		}
		
		setOrigin(left,top,right,bottom);
	}

	@Override
	public void flip(boolean flipx, boolean flipy) {
		// Works on the snapshot, mirroring its vertices about the snapshot's centre; the live
		// shape changes only when reset() copies the snapshot back.
		for(Vector2 vector:initial.vertexs)
		{
			if(flipx)vector.x=initial.origin.x+initial.origin.x-vector.x;
			if(flipy)vector.y=initial.origin.y+initial.origin.y-vector.y;
		}
		
	}
	
	@Override
	public void reset()
	{
		copy(initial,this);
	}
	
	public void copy(JmPolygon src,JmPolygon dst)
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
			
			// Fresh Vector2 objects, so later edits to one polygon never touch the other's
			// vertices.
			dst.vertexs=new Vector2[src.vertexs.length];
			for(int i=0;i<dst.vertexs.length;i++)
			{
				dst.vertexs[i]=new Vector2(src.vertexs[i].x,src.vertexs[i].y);
			}
			
		}
	}
}
