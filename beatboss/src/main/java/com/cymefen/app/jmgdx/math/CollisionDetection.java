/*
 * Decides whether two shapes overlap by picking one of five native tests from the pair of shape
 * kinds. A rectangle meeting a polygon is first expanded into a four-corner polygon. In mixed
 * pairs the rectangle or polygon array always goes first and the circle's second, whichever order
 * the caller gave. get() creates one shared instance on first use.
 */
package com.cymefen.app.jmgdx.math;

import com.cymefen.app.jmgdx.math.JmBodyShape.JmShape;

public class CollisionDetection {
	/**
	 * Powers of two, so marks can be combined with bitwise OR and tested with AND; MARK0 is the
	 * empty set.
	 */
	public static final byte COLLISION_MARK0=0;
	public static final byte COLLISION_MARK1=1;
	public static final byte COLLISION_MARK2=2;
	public static final byte COLLISION_MARK3=4;
	public static final byte COLLISION_MARK4=8;
	public static final byte COLLISION_MARK5=16;
	public static final byte COLLISION_MARK6=32;
	public static final byte COLLISION_MARK7=64;
	
	public static CollisionDetection instance=null;
	
	static
	{
		// Runs once when the class is initialised; if the native library cannot be found, loading
		// the class fails with UnsatisfiedLinkError.
		System.loadLibrary("collisiondetection");
	}
	
	private native boolean isRectangleCollision(float[] a,float[] b);
	private native boolean isCircleCollision(float[] a,float[] b);
	private native boolean isPolygonCollision(float[] a,float[] b);
	private native boolean isPolygonCircleCollision(float[] a,float[] b);
	private native boolean isRectangleCircleCollision(float[] a,float[] b);	
	
	public static CollisionDetection get()
	{
		if(instance==null)
		{
			instance=new CollisionDetection();
		}
		return instance;
	}
	
	/**
	 * Returns false when any argument is null; array lengths are checked only where a rectangle is
	 * expanded.
	 */
	public boolean isCollision(JmShape aShape,float[] aCoor,JmShape bShape,float[] bCoor)
	{
		boolean rzt=false;
		if(aShape!=null && aCoor!=null && bShape!=null && bCoor!=null)
		{
			switch(aShape)
			{
				case RECT:
				{
					switch(bShape)
					{
						case RECT:
						{
							rzt=isRectangleCollision(aCoor,bCoor);
							break;
						}
						case CIRCLE:
						{
							rzt=isRectangleCircleCollision(aCoor,bCoor);
							break;
						}
						case POLYGON:
						{
							// Fewer than four values leaves the result false rather than reading
							// past the array.
							if(aCoor.length<4)break;
							// expand the rectangle (left,top,right,bottom) into its four corners
							float[] polyA={aCoor[0],aCoor[1],aCoor[2],aCoor[1],aCoor[2],aCoor[3],aCoor[0],aCoor[3]};
							rzt=isPolygonCollision(polyA,bCoor);
							break;
						}
					}
					break;
				}	
				case CIRCLE:
				{
					switch(bShape)
					{
						case RECT:
						{
							rzt=isRectangleCircleCollision(bCoor,aCoor);
							break;
						}
						case CIRCLE:
						{
							rzt=isCircleCollision(aCoor,bCoor);
							break;
						}
						case POLYGON:
						{
							rzt=isPolygonCircleCollision(bCoor,aCoor);
							break;
						}
					}
					break;
				}
				case POLYGON:
				{
					switch(bShape)
					{
						case RECT:
						{
							if(bCoor.length<4)break;
							float[] polyB={bCoor[0],bCoor[1],bCoor[2],bCoor[1],bCoor[2],bCoor[3],bCoor[0],bCoor[3]};
							rzt=isPolygonCollision(aCoor,polyB);
							break;
						}
						case CIRCLE:
						{
							rzt=isPolygonCircleCollision(aCoor,bCoor);
							break;
						}
						case POLYGON:
						{
							rzt=isPolygonCollision(aCoor,bCoor);
							break;
						}
					}
					break;
				}
			}
		}
		return rzt;
	}
}
