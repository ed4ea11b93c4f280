/*
 * Maps game positions between a 3D space and its 2D projection, shifts x between game and screen
 * space by oox, rounds floats, and gives the draw scale for a depth.
 */
package com.cymefen.app.jmgdx.math;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * 3D-2D 向量转换工具类 
 */
public class VectorConvert {
	
	public static int xm=1876;//游戏区域最大扩展x
	public static int ym=1084;//游戏区域最大扩展y
	public static int zm=1768;//游戏区域最大扩展z
	public static int hp=1084;//等腰三角形对称轴长度
	public static int oox=698;//屏幕坐标的原点x对应到游戏区域的x
	public static int inw=346;//手机可视区域最小宽度
	public static double sr=Math.sqrt(3);//等边三角形高度系数
	
	/**
	 * 3d 转 2d
	 */
	public static Vector2 getVector2(float _3dx,float _3dy,float _3dz)
	{
		// Half the depth moves the point along (sqrt(3)/2, 1/2) and shrinks x and y by 1-f/hp;
		// z=884 sends (123,456) to about (455.6, 491.1).
		float f=_3dz/2;
    	float xz=(float)(f*sr)/2;
    	float yz=f/2;
    	//向Ｘ，Ｙ平面投影
    	float dx=_3dx-_3dx*f/hp;
    	float dy=_3dy-_3dy*f/hp;
    	Vector2 vector2=new Vector2();
    	vector2.x=xz+dx;
    	vector2.y=yz+dy;
    	return vector2;
	}
	
	/**
	 * 2d 转 3d
	 */
	public static Vector3 getVector3(float _2dx,float _2dy,float _3dz)
	{
		float f=_3dz/2;
		// Solves the forward formulas for x and y; the divisor is zero when z is 2*hp (2168).
		float _3dx=(_2dx*2-(float)(f*sr))*hp/((hp-f)*2);
		float _3dy=(_2dy*2-f)*hp/((hp-f)*2);  
		Vector3 vector3=new Vector3();
		vector3.x=_3dx;
		vector3.y=_3dy;
		vector3.z=f;
		return vector3;
	}
	
		
	public static void toScreen(Vector2 vector2)
	{
		// Only x changes; y is the same in game and screen space.
		vector2.x=vector2.x-oox;		
	}
	
	public static Vector2 toScreen(float x,float y)
	{
		Vector2 vector2=new Vector2(x,y);
		vector2.x=vector2.x-oox;
		return vector2;		
	}
	
	public static void toCoordinate(Vector2 vector2)
	{
		vector2.x=vector2.x+oox;		
	}
	
	public static Vector2 toCoordinate(float x,float y)
	{
		Vector2 vector2=new Vector2(x,y);
		vector2.x=vector2.x+oox;
		return vector2;		
	}
	
	public static int toInteger(float f)
	{
		// Rounds halves down, and truncates toward zero for negatives: 2.5 gives 2, 2.6 gives 3,
		// -2.7 gives -2.
		int i=(int)f;
		float x=f-i;
		if(x>0.5) i=i+1;
		return i;
	}
	
	//当游戏处于远景坐标层级（+Z轴看）以表现3D效果。
	//随着Z值的增加，游戏View区域随之缩小。
	//随着Z值的缩小，游戏View区域随之扩大。
	//但Z缩小到0后保持不变。
	//VIEW区域的缩小必然涉及到物体尺寸缩放的问题。
	//该函数返回的值决定了对象在view缩放时的尺寸。
	public static float toScreenScale(float _3dz)
	{
		// Depth 0 gives 0.9 and depth 884 gives 0.45; from about 1406 on, the floor inw/xm (about
		// 0.184) applies.
		float fastestRate=(float)inw/xm;//显示物体可缩到的最小尺寸
		float rate=(zm-_3dz)/zm*(1-0.1f);//缩放量 0.1为不用完全缩放的烦人系数
		if(rate<=fastestRate)rate=fastestRate;
		return rate;
	}
	
	public static void main(String[] arg)
    {
		int z=884;
    	Vector2 vector2=getVector2(123f,456f,z);     	
    	System.out.println("input: x=123, y=456, z="+z);
    	System.out.println("vector2: x="+(int)vector2.x+", y="+(int)vector2.y);
    	toScreen(vector2);
    	System.out.println("screen x="+(int)vector2.x+", y="+(int)vector2.y);
    	toCoordinate(vector2);    	
    	Vector3 vector3=getVector3(vector2.x,vector2.y,z);
    	System.out.println("vector3: x="+toInteger(vector3.x)+", y="+toInteger(vector3.y));
	}
}
